/*
 * Stand-in for the Eclipse host: the workbench window, a real SWT shell.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

	IWorkbenchPage getActivePage();

	Shell getShell();
}
