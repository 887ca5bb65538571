/*
 * Stand-in for the Eclipse host: a folder of a project.
 */
package org.eclipse.core.resources;

public interface IFolder extends IContainer {
}
