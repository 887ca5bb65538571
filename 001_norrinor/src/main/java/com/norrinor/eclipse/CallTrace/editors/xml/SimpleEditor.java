package com.norrinor.eclipse.CallTrace.editors.xml;

import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * A Simple Editor.
 */
public class SimpleEditor extends AbstractTextEditor
{
	/**
	 * ctor
	 */
	public SimpleEditor()
	{
		// Runs in the constructor so the document provider exists before the workbench initializes
		// the editor.
		internal_init();
	}

	/**
	 * Initializes the Editor.
	 */
	protected void internal_init()
	{
		// Initialize the insert mode and Document Provider..
		configureInsertMode(SMART_INSERT, false);
		setDocumentProvider(new SimpleDocumentProvider());
	}
}
