package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.actions.JonasFolderAbstractActionDelegate;
import com.norrinor.eclipse.jonas.utils.RarManagement;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
* Delegate of the build action for the filetree applied in the rar directory.
*/

public class BuildRarActionDelegate extends JonasFolderAbstractActionDelegate {
	
	public boolean doActionOn(IFolder fold) throws Exception {
			
		// The rar is built from the selected folder's location on disk.
		RarManagement.buildRarFile(fold.getLocation().toOSString(), fold.getProject());
		// Refreshes the whole project so the workspace sees the built file.
		fold.getParent().getProject().refreshLocal(IResource.DEPTH_INFINITE,null);
			
		return true;
	}

}
