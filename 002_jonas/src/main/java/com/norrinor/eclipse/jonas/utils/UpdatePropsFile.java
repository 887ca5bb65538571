package com.norrinor.eclipse.jonas.utils;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Writes what a JOnAS project's build reads.
 */
public class UpdatePropsFile {

	public static final String PROPERTIES_FILE = "jonas-build.properties";

	/**
	 * Writes the project's settings and the JOnAS preferences into jonas-build.properties at the
	 * project's root: web.context, war.location, web.dir, jonas.root and jonas.base.
	 */
	public static void updatePropsProject(JonasProject prj) throws IOException {
		IPreferenceStore preferences = JonasLauncherPlugin.getDefault().getPreferenceStore();
		Properties props = new Properties();
		props.setProperty("web.context", prj.getWebContext());
		props.setProperty("war.location", prj.getWarLocation());
		props.setProperty("web.dir", prj.getWebDirFolder().getLocation().toOSString());
		props.setProperty("jonas.root", preferences.getString(JonasLauncherPlugin.JONAS_ROOT));
		props.setProperty("jonas.base", preferences.getString(JonasLauncherPlugin.JONAS_BASE));
		try (OutputStream out = new FileOutputStream(prj.getProject().getLocation().append(PROPERTIES_FILE).toFile())) {
			props.store(out, "Written by the JOnAS plug-in for the project's build");
		}
	}
}
