/*
 * Builds the project's war by running the Ant build.xml in its web directory after refreshing the
 * project's properties file. It fails with a JonasActionException when no war location is
 * configured.
 */
package com.norrinor.eclipse.jonas.actions.war;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasActionException;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;
import com.norrinor.eclipse.jonas.utils.AntUtils;
import com.norrinor.eclipse.jonas.utils.UpdatePropsFile;

/**
 * Export a war of a jonas project.
 *
 */
public class ExportWarActionDelegate extends JonasProjectAbstractActionDelegate  {

	public boolean doActionOn(JonasProject prj) throws Exception {
			
		// if we have a war place filled the war location
		if (!prj.getWarLocation().equals("")) { //$NON-NLS-1$
			
			// The properties are written first so the Ant build reads the current project
			// settings.
			UpdatePropsFile.updatePropsProject(prj);				
			
			String buildFile = prj.getWebDirFolder().getFullPath().append("/build.xml").toOSString();
			JonasLauncherPlugin.log("Directory = " + buildFile);	
			AntUtils.runAnt(buildFile);
		} else {
			// An empty war location means there is nowhere to export to, so the action fails with
			// a localized message.
			throw new JonasActionException(JonasLauncherPlugin.getResourceString("msg.action.exportWAR.failed"));
		}
		return false;
	}
}
