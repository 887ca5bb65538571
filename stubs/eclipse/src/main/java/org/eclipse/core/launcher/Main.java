/*
 * Stand-in for the Eclipse host: its launcher. It activates the plug-ins on the class path (each
 * plugin.xml with the Bundle-Activator beside it), then runs one contribution by its plugin.xml id
 * on a workspace resource, as Eclipse does on a click, or, with -application, a class's main.
 * It ends when the shells that the run opened are closed.
 *
 *   Main <contribution id> <resource path, such as /project or /project/folder>
 *   Main -application <class>
 */
package org.eclipse.core.launcher;

import java.io.File;

import org.eclipse.core.internal.registry.PluginRegistry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public final class Main {

	private static boolean activated;

	private Main() {
	}

	/**
	 * Starts the activator of each plug-in, once. The framework's own bundle, whose activator is
	 * no Plugin, is the host and stays as it is.
	 */
	public static synchronized void activate() throws Exception {
		if (activated) {
			return;
		}
		activated = true;
		for (PluginRegistry.PluginEntry plugin : PluginRegistry.plugins()) {
			Class<?> activator = plugin.activator == null ? null
					: Class.forName(plugin.activator, false, Main.class.getClassLoader());
			if (activator != null && Plugin.class.isAssignableFrom(activator)) {
				((Plugin) activator.getDeclaredConstructor().newInstance()).start(plugin.context());
			}
		}
	}

	/**
	 * Runs the popup action or new wizard with that id on the resource and returns its delegate
	 * or wizard. A wizard's dialog is left open.
	 */
	public static Object run(String id, String resourcePath) throws Exception {
		activate();
		// the workbench, with its display, is up before any contribution is made
		IWorkbench workbench = PlatformUI.getWorkbench();
		Element contribution = PluginRegistry.find("org.eclipse.ui.popupMenus", id);
		if (contribution == null) {
			contribution = PluginRegistry.find("org.eclipse.ui.newWizards", id);
		}
		if (contribution == null) {
			throw new IllegalArgumentException("No popup action or new wizard has the id " + id);
		}
		StructuredSelection selection = new StructuredSelection(resource(resourcePath));
		Object created = PluginRegistry.create(contribution);
		if (created instanceof IWorkbenchWizard) {
			IWorkbenchWizard wizard = (IWorkbenchWizard) created;
			wizard.init(workbench, selection);
			WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
		} else {
			IActionDelegate delegate = (IActionDelegate) created;
			Action action = new Action(contribution.getAttribute("label")) {
			};
			action.setId(id);
			if (delegate instanceof IObjectActionDelegate) {
				// the stand-in has no views, so no part is active
				((IObjectActionDelegate) delegate).setActivePart(action, null);
			}
			delegate.selectionChanged(action, selection);
			delegate.run(action);
		}
		return created;
	}

	/** /project is the project; a longer path is a folder or file of it. */
	private static IResource resource(String resourcePath) {
		Path path = new Path(resourcePath);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
		if (path.segmentCount() == 1) {
			return project;
		}
		String inProject = path.removeFirstSegments(1).toString();
		File location = project.getLocation().append(inProject).toFile();
		return location.isFile() ? project.getFile(inProject) : project.getFolder(inProject);
	}

	public static void main(String[] args) throws Exception {
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if (args[0].equals("-application")) {
			activate();
			Class.forName(args[1], true, Main.class.getClassLoader()).getMethod("main", String[].class)
					.invoke(null, (Object) new String[0]);
		} else {
			run(args[0], args[1]);
		}
		Display display = window.getDisplay();
		while (display.getShells().length > 1) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		window.dispose();
		display.dispose();
	}
}
