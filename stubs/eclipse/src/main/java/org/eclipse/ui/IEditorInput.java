/*
 * Stand-in for the Eclipse host: what an editor shows.
 */
package org.eclipse.ui;

public interface IEditorInput {
}
