/*
 * Deploys the project's war, named from its web context, through the JOnAS admin tool.
 */
package com.norrinor.eclipse.jonas.actions.war;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;

import org.eclipse.core.runtime.CoreException;

/**
 * Deploy a war on a jonas server.
 */
  	  	  	
public class DeployWarActionDelegate extends JonasProjectAbstractActionDelegate  {

	public boolean doActionOn(JonasProject prj) throws Exception {		
		 		
		// A web context "shop" gives "shop.war".
		String warFile = prj.getWebContext()+".war";
		deploy(warFile);
		return false;
	}
	
	/**
	* Deploy a war.
	* @param warName war's name.
	*/
	public static void deploy(String warName) throws CoreException {		
        // Static so other code can deploy a war by name; the name is passed to the admin tool
        // unchanged with "-a".
        JonasLauncherPlugin.log("warFile = "+warName);
        String options[] = {"-a",warName};
		JonasLauncherPlugin.getDefault().getJonasBootstrap().admin(options);
	}

}
