/*
 * Stand-in for the Eclipse host: the entry to the workbench.
 */
package org.eclipse.ui;

import org.eclipse.ui.internal.Workbench;

public final class PlatformUI {

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return Workbench.getInstance();
	}
}
