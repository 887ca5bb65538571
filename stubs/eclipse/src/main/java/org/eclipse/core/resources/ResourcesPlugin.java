/*
 * Stand-in for the Eclipse host: the resources plug-in.
 */
package org.eclipse.core.resources;

import org.eclipse.core.internal.resources.Resource;

public final class ResourcesPlugin {

	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		return Resource::root;
	}
}
