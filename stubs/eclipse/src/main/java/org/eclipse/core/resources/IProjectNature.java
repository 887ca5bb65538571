/*
 * Stand-in for the Eclipse host: a project nature.
 */
package org.eclipse.core.resources;

public interface IProjectNature {

	IProject getProject();

	void setProject(IProject project);
}
