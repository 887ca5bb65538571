/*
 * Undeploys the war named from the project's web context through the JOnAS admin tool, using "-r".
 */
package com.norrinor.eclipse.jonas.actions.war;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;

/**
 * DeployWar action for undeploying war Hot
 */
  	  	  	
public class UnDeployWarActionDelegate extends JonasProjectAbstractActionDelegate  {

	public boolean doActionOn(JonasProject prj) throws Exception {			
		// This is the same "<context>.war" name DeployWarActionDelegate builds, so both actions
		// address one archive.
		String warFile = prj.getWebContext()+".war";
        JonasLauncherPlugin.log("warFile = "+warFile);
        String options[] = {"-r",warFile};
		JonasLauncherPlugin.getDefault().getJonasBootstrap().admin(options);
		return false;
	}

}
