/*
 * Stand-in for the Eclipse host: org.eclipse.core.runtime.Platform, with the members that the
 * plug-ins call.
 */
package org.eclipse.core.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.internal.registry.PluginRegistry;
import org.osgi.framework.Bundle;

public final class Platform {

	private Platform() {
	}

	/** The bundle of the plug-in with that symbolic name on the class path, else null. */
	public static Bundle getBundle(String symbolicName) {
		PluginRegistry.PluginEntry plugin = PluginRegistry.plugin(symbolicName);
		return plugin == null ? null : plugin.bundle;
	}

	/** {@code <workspace>/.metadata/.plugins/<symbolic name>}, made on demand. */
	public static IPath getStateLocation(Bundle bundle) {
		File state = new File(PluginRegistry.workspace(), ".metadata/.plugins/" + bundle.getSymbolicName());
		state.mkdirs();
		return new Path(state.getPath());
	}

	/** The option's value in the options file named by osgi.debug, else null. */
	public static String getDebugOption(String option) {
		String file = System.getProperty("osgi.debug", "");
		if (file.isEmpty()) {
			return null;
		}
		Properties options = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			options.load(in);
		} catch (IOException e) {
			return null;
		}
		String value = options.getProperty(option);
		return value == null ? null : value.trim();
	}
}
