/*
 * Stand-in for the Eclipse host: a workspace resource, a file or folder of this machine under the workspace.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {

	int DEPTH_INFINITE = 2;

	/** The path in the workspace, such as /project/folder. */
	IPath getFullPath();

	/** The path on this machine. */
	IPath getLocation();

	IContainer getParent();

	IProject getProject();

	/** The stand-in reads the files themselves, so there is nothing to refresh. */
	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
