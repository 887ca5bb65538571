/*
 * Undeploys the rar named after the selected folder through the JOnAS admin tool, using "-r".
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.actions.JonasFolderAbstractActionDelegate;

import org.eclipse.core.resources.IFolder;

/**
 * Undeploy a rar on a jonas server.
 */
  	  	  	
public class UnDeployRarActionDelegate extends JonasFolderAbstractActionDelegate  {

	public boolean doActionOn(IFolder fold) throws Exception {
            
		// Folder "myra" gives "myra.rar", the same name the deploy action uses.
		final String rarFile = fold.getFullPath().lastSegment() + ".rar";
		JonasLauncherPlugin.log("rarFile = " + rarFile);
		final String options[] = { "-r", rarFile };
		JonasLauncherPlugin.getDefault().getJonasBootstrap().admin(options);
		return false;
	}

}
