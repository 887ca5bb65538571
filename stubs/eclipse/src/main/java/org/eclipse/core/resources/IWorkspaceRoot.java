/*
 * Stand-in for the Eclipse host: the workspace's root folder.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot extends IContainer {

	IProject getProject(String name);

	IFile getFile(IPath path);
}
