/*
 * Stand-in for the Eclipse host: the workspace, the folder given as osgi.instance.area.
 */
package org.eclipse.core.resources;

public interface IWorkspace {

	IWorkspaceRoot getRoot();
}
