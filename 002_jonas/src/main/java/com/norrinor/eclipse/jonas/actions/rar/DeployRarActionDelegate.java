/*
 * Deploys the rar named after the selected folder through the JOnAS admin tool, using "-a".
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.actions.JonasFolderAbstractActionDelegate;

import org.eclipse.core.resources.IFolder;

/**
 * Deploy a rar on a jonas server.
 */
  	  	  	
public class DeployRarActionDelegate extends JonasFolderAbstractActionDelegate  {

	public boolean doActionOn(IFolder fold) throws Exception {	

		// The archive name is taken from the folder's last segment, so a folder "myra" gives
		// "myra.rar".
		final String rarFile = fold.getFullPath().lastSegment() + ".rar";
		JonasLauncherPlugin.log("rarFile = " + rarFile);
		final String options[] = { "-a", rarFile };
		JonasLauncherPlugin.getDefault().getJonasBootstrap().admin(options);
		return false;
	}

}
