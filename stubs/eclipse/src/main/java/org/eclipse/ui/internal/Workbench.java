/*
 * Stand-in for the Eclipse host: the workbench: one window, a real SWT shell, with one page that
 * shows each editor in a shell of its own, and browser support that prints the URL it is asked to
 * show.
 */
package org.eclipse.ui.internal;

import org.eclipse.core.internal.registry.PluginRegistry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.w3c.dom.Element;

public final class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage, IWorkbenchBrowserSupport {

	private static Workbench workbench;

	private final Shell shell;

	private Workbench() {
		shell = new Shell(Display.getDefault());
		shell.setText("Workbench");
		shell.setSize(800, 600);
		shell.open();
	}

	public static synchronized Workbench getInstance() {
		if (workbench == null) {
			workbench = new Workbench();
		}
		return workbench;
	}

	@Override
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return this;
	}

	@Override
	public IWorkbenchBrowserSupport getBrowserSupport() {
		return this;
	}

	@Override
	public IWorkbenchPage getActivePage() {
		return this;
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	/**
	 * Each call makes a new part in a shell of its own, whereas Eclipse shows editors in the
	 * page's editor area and reuses an open editor for an equal input.
	 */
	@Override
	public IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException {
		Element editor = PluginRegistry.find("org.eclipse.ui.editors", editorId);
		if (editor == null) {
			throw new PartInitException("No editor is registered as " + editorId);
		}
		IEditorPart part;
		try {
			part = (IEditorPart) PluginRegistry.create(editor);
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		}
		part.init(input);
		Shell editorShell = new Shell(shell);
		editorShell.setText(editor.getAttribute("name"));
		editorShell.setLayout(new FillLayout());
		part.createPartControl(editorShell);
		editorShell.setSize(900, 600);
		editorShell.open();
		return part;
	}

	@Override
	public IWebBrowser createBrowser(String browserId) {
		return url -> System.out.println("Browser " + browserId + " shows " + url);
	}
}
