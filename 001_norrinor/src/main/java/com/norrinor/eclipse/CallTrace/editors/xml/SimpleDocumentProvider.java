/*
 * Reads the trace file named by a DisplayTraceEditor input into a text document and hands that
 * document to the editor.
 */
package com.norrinor.eclipse.CallTrace.editors.xml;

import com.norrinor.eclipse.CallTrace.CallTracePlugin;
import com.norrinor.eclipse.CallTrace.actions.DisplayTraceEditor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Gives the editor the document of the trace file that its input names.
 */
public class SimpleDocumentProvider implements IDocumentProvider {
	/**
	 * Holds only the most recently connected document, which getDocument returns whatever element
	 * it is given; it is null before the first connect.
	 */
	private IDocument document;

	/**
	 * Loads the whole file at once; an input of another type fails the cast, and a read failure
	 * becomes a CoreException naming the file and keeping the cause.
	 */
	public void connect(Object element) throws CoreException {
		File file = ((DisplayTraceEditor) element).getPath().toFile();
		try {
			// The bytes are decoded with the platform's default charset.
			document = new Document(new String(Files.readAllBytes(file.toPath())));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, CallTracePlugin.myPlugin, "Cannot read " + file, e));
		}
	}

	public IDocument getDocument(Object element) {
		return document;
	}
}
