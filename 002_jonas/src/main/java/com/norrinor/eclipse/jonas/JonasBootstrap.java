package com.norrinor.eclipse.jonas;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Runs the JOnAS server's commands, from the JOnAS root and base set in the preferences.
 */
public class JonasBootstrap {

	/**
	 * Runs {@code <JOnAS root>/bin/jonas admin <options>} and logs what it prints; a failure
	 * throws with that output as its message.
	 */
	public void admin(String[] options) throws CoreException {
		IPreferenceStore preferences = JonasLauncherPlugin.getDefault().getPreferenceStore();
		String root = preferences.getString(JonasLauncherPlugin.JONAS_ROOT);
		List<String> command = new ArrayList<>(Arrays.asList(new File(root, "bin/jonas").getPath(), "admin"));
		command.addAll(Arrays.asList(options));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("JONAS_ROOT", root);
		builder.environment().put("JONAS_BASE", preferences.getString(JonasLauncherPlugin.JONAS_BASE));
		String output;
		int exit;
		try {
			Process process = builder.start();
			output = new String(process.getInputStream().readAllBytes()).trim();
			exit = process.waitFor();
		} catch (IOException | InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, JonasLauncherPlugin.getDefault().getBundle()
					.getSymbolicName(), "Cannot run " + command + ": " + e.getMessage(), e));
		}
		JonasLauncherPlugin.log(output);
		if (exit != 0) {
			throw new CoreException(new Status(IStatus.ERROR, JonasLauncherPlugin.getDefault().getBundle()
					.getSymbolicName(), output));
		}
	}
}
