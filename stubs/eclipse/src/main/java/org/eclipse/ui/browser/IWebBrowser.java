/*
 * Stand-in for the Eclipse host: a browser. The stand-in's prints the URL that it is asked to show and renders nothing.
 */
package org.eclipse.ui.browser;

import java.net.URL;

import org.eclipse.ui.PartInitException;

public interface IWebBrowser {

	void openURL(URL url) throws PartInitException;
}
