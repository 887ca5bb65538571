package com.norrinor.eclipse.jonas.actions;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A popup action on a folder of a JOnAS project: runs doActionOn on the selected folder and shows
 * a failure's message in an error dialog and the log.
 */
public abstract class JonasFolderAbstractActionDelegate implements IObjectActionDelegate {

	private IFolder folder;

	public abstract boolean doActionOn(IFolder fold) throws Exception;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		folder = selected instanceof IFolder ? (IFolder) selected : null;
	}

	public void run(IAction action) {
		try {
			doActionOn(folder);
		} catch (Exception e) {
			JonasLauncherPlugin.log(action.getText() + " failed: " + e);
			MessageDialog.openError(JavaPlugin.getActiveWorkbenchShell(), action.getText(),
					e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}
}
