/*
 * Stand-in for the Eclipse host: the window's page, which opens editors.
 */
package org.eclipse.ui;

public interface IWorkbenchPage {

	/** Makes the editor that a plugin.xml registers under the id and shows the input in it. */
	IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException;
}
