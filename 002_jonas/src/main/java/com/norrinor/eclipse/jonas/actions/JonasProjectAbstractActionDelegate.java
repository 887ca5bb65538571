/*
 * Subclasses supply doActionOn, and the workbench drives the rest. It calls selectionChanged
 * first, which records the selected project, and later calls run. run looks up that project's
 * JOnAS nature and passes it on. Any exception, whether from the lookup or from the action, is
 * both logged and put in an error dialog titled with the action's text.
 */
package com.norrinor.eclipse.jonas.actions;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A popup action on a JOnAS project: runs doActionOn on the selected project's JOnAS nature and
 * shows a failure's message in an error dialog and the log.
 */
public abstract class JonasProjectAbstractActionDelegate implements IObjectActionDelegate {

	private IProject project;

	public abstract boolean doActionOn(JonasProject prj) throws Exception;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * The cast assumes the workbench hands over a structured selection, as it does for popup
	 * actions on resources.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		// Anything other than a project clears the field to null, and run then reports the
		// resulting exception like any other failure.
		project = selected instanceof IProject ? (IProject) selected : null;
	}

	public void run(IAction action) {
		try {
			// getNature finds the nature by the id JonasProject declares; the boolean that
			// doActionOn returns is not used here.
			doActionOn((JonasProject) project.getNature(JonasProject.NATURE_ID));
		} catch (Exception e) {
			JonasLauncherPlugin.log(action.getText() + " failed: " + e);
			// A null message falls back to toString, so the dialog shows at least the exception's
			// class name.
			MessageDialog.openError(JavaPlugin.getActiveWorkbenchShell(), action.getText(),
					e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}
}
