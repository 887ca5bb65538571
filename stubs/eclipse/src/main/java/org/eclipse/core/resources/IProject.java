/*
 * Stand-in for the Eclipse host: a project, a folder in the workspace.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IProject extends IContainer {

	IFile getFile(String name);

	IFolder getFolder(String name);

	/** The nature when the project's .project file lists it, made from the class that a plugin.xml registers. */
	IProjectNature getNature(String natureId) throws CoreException;
}
