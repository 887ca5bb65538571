/*
 * Stand-in for the Eclipse host: the code behind an action that a plugin.xml contributes.
 */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public interface IActionDelegate {

	void run(IAction action);

	void selectionChanged(IAction action, ISelection selection);
}
