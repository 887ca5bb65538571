/*
 * Copies a jar the user picks into the selected folder, then refreshes the folder's parent project
 * so the workspace sees the new file. Nothing is copied when the dialog returns no file name.
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.actions.JonasFolderAbstractActionDelegate;
import com.norrinor.eclipse.jonas.utils.FileUtil;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Add a file in a rar project.
 */

public class AddResourceRarActionDelegate extends JonasFolderAbstractActionDelegate {

	/**
	 * Shared by every invocation, so the dialog reopens in the folder used for the last successful
	 * copy; it stays null until a file has been chosen once.
	 */
	static String pathFilter = null;
	static String[] filter = {"*.jar"};
	
	public boolean doActionOn(IFolder fold) throws Exception {
			

		FileDialog dialog = new FileDialog(JavaPlugin.getActiveWorkbenchShell());
			
		if (pathFilter != null) {
			dialog.setFilterPath(pathFilter);
		}
		dialog.setFilterExtensions(filter);
		dialog.open();
		String fileName = dialog.getFileName();
		if ((fileName != null)&&(!fileName.equals(""))) {
			pathFilter = dialog.getFilterPath();
		
			// The source path is rebuilt from the dialog's folder plus the bare file name, and the
			// copy keeps the same name inside the target folder.
			FileUtil.copy(new File(pathFilter+File.separator+fileName),new File(fold.getLocation()+File.separator+fileName));
			fold.getParent().getProject().refreshLocal(IResource.DEPTH_INFINITE,null);
				
			return false;		
		}
		return false;
	}

}
