/*
 * Builds the trace file editor: its viewer configuration colours the whole document by running the
 * XML tag scanner as both damager and repairer for the default content type.
 */
package com.norrinor.eclipse.CallTrace.editors.xml;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * The trace file editor: a simple editor whose viewer colours the document with the XML tag
 * scanner.
 */
public class XMLEditor extends SimpleEditor {

	/**
	 * ctor
	 */
	public XMLEditor() {
		// One colour manager is shared by every scanner this configuration creates, so each RGB
		// maps to a single Color.
		final ColorManager colorManager = new ColorManager();
		setSourceViewerConfiguration(new SourceViewerConfiguration() {
			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				PresentationReconciler reconciler = new PresentationReconciler();
				DefaultDamagerRepairer scanner = new DefaultDamagerRepairer(new XMLTagScanner(colorManager));
				// Damager and repairer are the same scanner object, so a changed region is
				// coloured again by the rules that first coloured it.
				reconciler.setDamager(scanner, IDocument.DEFAULT_CONTENT_TYPE);
				reconciler.setRepairer(scanner, IDocument.DEFAULT_CONTENT_TYPE);
				return reconciler;
			}
		});
	}
}
