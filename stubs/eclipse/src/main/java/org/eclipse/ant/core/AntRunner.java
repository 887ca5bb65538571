/*
 * Stand-in for the Eclipse host: the Ant runner, which hands the build file to Apache Ant and runs
 * its default target.
 */
package org.eclipse.ant.core;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AntRunner {

	private String buildFileLocation;

	public void setBuildFileLocation(String buildFileLocation) {
		this.buildFileLocation = buildFileLocation;
	}

	public void run() throws CoreException {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		try {
			project.fireBuildStarted();
			// A basedir system property, which test runners set, would override the build file's
			// folder; the host's JVM has none.
			String basedir = System.clearProperty("basedir");
			try {
				project.init();
			} finally {
				if (basedir != null) {
					System.setProperty("basedir", basedir);
				}
			}
			ProjectHelper.configureProject(project, new File(buildFileLocation));
			project.executeTarget(project.getDefaultTarget());
			project.fireBuildFinished(null);
		} catch (BuildException e) {
			project.fireBuildFinished(e);
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ant.core", e.getMessage(), e));
		}
	}
}
