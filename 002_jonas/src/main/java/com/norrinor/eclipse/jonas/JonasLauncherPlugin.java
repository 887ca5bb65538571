package com.norrinor.eclipse.jonas;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The JOnAS plug-in. Its preferences name the JOnAS server that the actions talk to (its root and
 * base folders), the datasource and the database.
 */
public class JonasLauncherPlugin extends AbstractUIPlugin {

	/** Preference: the JOnAS installation, whose bin/jonas runs the server's commands. */
	public static final String JONAS_ROOT = "jonasroot";
	/** Preference: the JOnAS base, the folder of the server's configuration and deployed files. */
	public static final String JONAS_BASE = "jonasbase";

	private static JonasLauncherPlugin plugin;
	private static final ResourceBundle resourceBundle = ResourceBundle
			.getBundle("com.norrinor.eclipse.jonas.JonasLauncherPluginResources");

	private final JonasBootstrap jonasBootstrap = new JonasBootstrap();

	public JonasLauncherPlugin() {
		plugin = this;
	}

	public static JonasLauncherPlugin getDefault() {
		return plugin;
	}

	public String getBaseDir() {
		return getPreferenceStore().getString(JONAS_BASE);
	}

	public JonasBootstrap getJonasBootstrap() {
		return jonasBootstrap;
	}

	public static void log(String message) {
		getDefault().getLog().log(new Status(IStatus.INFO, getDefault().getBundle().getSymbolicName(), message));
	}

	/** The message under the key in the plug-in's resource bundle, else the key itself. */
	public static String getResourceString(String key) {
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
