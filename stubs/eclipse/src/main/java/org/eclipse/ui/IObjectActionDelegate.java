/*
 * Stand-in for the Eclipse host: the code behind a popup action on a resource.
 */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

public interface IObjectActionDelegate extends IActionDelegate {

	void setActivePart(IAction action, IWorkbenchPart targetPart);
}
