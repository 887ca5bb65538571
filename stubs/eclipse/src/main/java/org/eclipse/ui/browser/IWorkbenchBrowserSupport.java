/*
 * Stand-in for the Eclipse host: the workbench's browser support.
 */
package org.eclipse.ui.browser;

import org.eclipse.ui.PartInitException;

public interface IWorkbenchBrowserSupport {

	IWebBrowser createBrowser(String browserId) throws PartInitException;
}
