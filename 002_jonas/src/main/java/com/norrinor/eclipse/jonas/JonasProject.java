package com.norrinor.eclipse.jonas;

import com.norrinor.eclipse.jonas.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The JOnAS project nature. A JOnAS project's settings are in jonas-project.properties at its
 * root: webContext (the web application's context, and its war's name), warLocation (the folder
 * that the exported war goes to) and webDir (the web folder in the project, which holds the
 * build.xml that exports the war).
 */
public class JonasProject implements IProjectNature {

	public static final String NATURE_ID = "com.norrinor.eclipse.jonas.jonasnature";
	public static final String SETTINGS_FILE = "jonas-project.properties";

	private IProject project;

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	private String getSetting(String key) throws IOException {
		Properties settings = new Properties();
		File file = project.getLocation().append(SETTINGS_FILE).toFile();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		}
		return settings.getProperty(key, "").trim();
	}

	public String getWebContext() throws IOException {
		return getSetting("webContext");
	}

	public String getWarLocation() throws IOException {
		return getSetting("warLocation");
	}

	public IFolder getWebDirFolder() throws IOException {
		return project.getFolder(getSetting("webDir"));
	}

	/**
	 * Puts the exported war, {@code <war location>/<web context>.war}, in the JOnAS base's
	 * webapps/autoload folder, which a running server takes up by itself.
	 */
	public void hotDeploy() throws IOException {
		String war = getWebContext() + ".war";
		File autoload = new File(JonasLauncherPlugin.getDefault().getBaseDir(), "webapps/autoload");
		autoload.mkdirs();
		FileUtil.copy(new File(getWarLocation(), war), new File(autoload, war));
	}
}
