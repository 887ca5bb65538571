package com.norrinor.eclipse.CallTrace.actions;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;

/**
 * Editor input for the trace file: its path on this machine.
 */
public class DisplayTraceEditor implements IEditorInput {
	private final IPath path;

	public DisplayTraceEditor(IPath path) {
		this.path = path;
	}

	public IPath getPath() {
		return path;
	}
}
