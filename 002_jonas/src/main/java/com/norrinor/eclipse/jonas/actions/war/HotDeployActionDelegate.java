/*
 * Hot-deploys the project only when a JOnAS base directory is configured, and otherwise fails with
 * a localized message.
 */
package com.norrinor.eclipse.jonas.actions.war;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasActionException;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;

/**
 * DeployWar action for deploying war Hot and JonasProject 
 */
  	  	  	
public class HotDeployActionDelegate extends JonasProjectAbstractActionDelegate  {		 

	public boolean doActionOn(JonasProject prj) throws Exception {
		// we must use the jonasbase value
		if (!JonasLauncherPlugin.getDefault().getBaseDir().trim().equals("")) {
			prj.hotDeploy();
			return true;
		} else {	
			throw new JonasActionException(JonasLauncherPlugin.getResourceString("msg.action.jonasbase.failed"));
		}	
	}
	
}
