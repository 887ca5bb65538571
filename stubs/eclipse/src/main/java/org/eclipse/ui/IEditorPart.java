/*
 * Stand-in for the Eclipse host: an editor.
 */
package org.eclipse.ui;

public interface IEditorPart extends IWorkbenchPart {

	/** Takes the input before the part's controls are made. */
	void init(IEditorInput input) throws PartInitException;
}
