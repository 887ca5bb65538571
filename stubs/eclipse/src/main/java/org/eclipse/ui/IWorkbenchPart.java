/*
 * Stand-in for the Eclipse host: a part of the workbench window.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Composite;

public interface IWorkbenchPart {

	void createPartControl(Composite parent);
}
