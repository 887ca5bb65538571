/*
 * Stand-in for the Eclipse host: a file of a project.
 */
package org.eclipse.core.resources;

public interface IFile extends IResource {
}
