/*
 * Stand-in for the Eclipse host: a resource that holds others.
 */
package org.eclipse.core.resources;

public interface IContainer extends IResource {
}
