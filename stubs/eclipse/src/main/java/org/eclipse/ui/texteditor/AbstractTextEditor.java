/*
 * Stand-in for the Eclipse host: the base of text editors. Its control is a JFace Text source viewer
 * configured by the editor's source viewer configuration.
 */
package org.eclipse.ui.texteditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

public abstract class AbstractTextEditor implements IEditorPart {

	/** An insert mode of the editor. */
	public static final class InsertMode {
		private InsertMode() {
		}
	}

	public static final InsertMode SMART_INSERT = new InsertMode();

	private IDocumentProvider documentProvider;
	private SourceViewerConfiguration configuration = new SourceViewerConfiguration();
	private IEditorInput input;

	/** The stand-in's viewer has one insert mode, so there is nothing to configure. */
	protected void configureInsertMode(InsertMode mode, boolean legal) {
	}

	protected void setDocumentProvider(IDocumentProvider provider) {
		documentProvider = provider;
	}

	public IDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	protected void setSourceViewerConfiguration(SourceViewerConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void init(IEditorInput input) throws PartInitException {
		try {
			documentProvider.connect(input);
		} catch (CoreException e) {
			throw new PartInitException(e.getStatus());
		}
		this.input = input;
	}

	@Override
	public void createPartControl(Composite parent) {
		SourceViewer viewer = new SourceViewer(parent, null, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.configure(configuration);
		viewer.setDocument(documentProvider.getDocument(input));
	}
}
