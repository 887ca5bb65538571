/*
 * Asks the JOnAS admin tool to undeploy the datasource rar named from the "datasource" preference.
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;

/**
 * Undeploy a datasource rar on a jonas server.
 */
  	  	  	
public class UnDeployDSActionDelegate extends JonasProjectAbstractActionDelegate  {

	public boolean doActionOn(JonasProject prj) throws Exception {

		// The name is built exactly as in the deploy action, with slashes stripped and the "JOPE_"
		// prefix added, so both actions address the same archive.
		final String ds = JonasLauncherPlugin.getDefault()
				.getPreferenceStore().getString("datasource")
				.replaceAll("/", "");

		final String rarFile = "JOPE_" + ds + ".rar";
		JonasLauncherPlugin.log("rarFile = " + rarFile);
		// "-r" removes the archive where the deploy action uses "-a".
		final String options[] = { "-r", rarFile };
		JonasLauncherPlugin.getDefault().getJonasBootstrap().admin(options);
		return false;
	}
}
