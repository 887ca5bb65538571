package com.norrinor.eclipse.jonas.utils;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * Runs Ant builds.
 */
public class AntUtils {

	/** Runs the default target of the build file at that workspace path, such as /project/web/build.xml. */
	public static void runAnt(String buildFile) throws CoreException {
		AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(
				ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(buildFile)).getLocation().toOSString());
		runner.run();
	}
}
