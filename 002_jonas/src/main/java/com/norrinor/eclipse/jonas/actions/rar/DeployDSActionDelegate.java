/*
 * Asks the JOnAS admin tool to deploy the datasource rar whose name comes from the "datasource"
 * preference.
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;

/**
 * Deploy a datasource rar on a jonas server.
 */
  	  	  	
public class DeployDSActionDelegate extends JonasProjectAbstractActionDelegate {

	public boolean doActionOn(JonasProject prj) throws Exception {

		// Slashes are removed so the value fits in a file name: "jdbc/MyDS" becomes "jdbcMyDS",
		// which gives "JOPE_jdbcMyDS.rar" below.
		final String ds = JonasLauncherPlugin.getDefault()
				.getPreferenceStore().getString("datasource")
				.replaceAll("/", "");
		            
		final String rarFile = "JOPE_" + ds + ".rar";
		JonasLauncherPlugin.log("rarFile = " + rarFile);
		// "-a" is the admin option that adds, or deploys, the archive.
		final String options[] = { "-a", rarFile };
		JonasLauncherPlugin.getDefault().getJonasBootstrap().admin(options);
		return false;
	}
}
