/*
 * Stand-in for the Eclipse host: what gives an editor the document of its input.
 */
package org.eclipse.ui.texteditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;

public interface IDocumentProvider {

	/** Reads the element's document. */
	void connect(Object element) throws CoreException;

	IDocument getDocument(Object element);
}
