/*
 * Stand-in for the Eclipse host: the workbench, with its one window.
 */
package org.eclipse.ui;

import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public interface IWorkbench {

	IWorkbenchWindow getActiveWorkbenchWindow();

	IWorkbenchBrowserSupport getBrowserSupport();
}
