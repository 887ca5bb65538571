/*
 * Stand-in for the Eclipse host: the Java tools' UI plug-in, with the members that the plug-ins call.
 */
package org.eclipse.jdt.internal.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class JavaPlugin extends AbstractUIPlugin {

	private static final JavaPlugin plugin = new JavaPlugin();

	public static JavaPlugin getDefault() {
		return plugin;
	}

	public static Shell getActiveWorkbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
}
