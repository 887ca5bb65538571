/*
 * Opens the trace through TracePackageViewer. With the Text setting it must show the trace file in
 * one editor shell with quoted strings coloured. With another value it must open nothing and
 * record exit 93.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrinor.eclipse.CallTrace.editors.xml.IXMLColorConstants;
import com.norrinor.eclipse.CallTrace.editors.xml.TracePackageViewer;

import java.io.File;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TracePackageViewerTest {
	static File traceFile;
	static IWorkbenchWindow window;

	@BeforeAll
	static void start() throws Exception {
		traceFile = new File(TraceTests.start("TraceDisplayViewer=Text"), "CallTrace.txt");
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	@Test
	void opensTheTraceInTheXmlEditorWithQuotedStringsColoured() throws Exception {
		new TracePackageViewer().viewTracePackage(window);
		// Runs pending UI events until none are left, so the editor exists and its colours are
		// applied before the widget is read.
		while (Display.getCurrent().readAndDispatch()) {
			// let the editor paint
		}
		Shell[] editors = window.getShell().getShells();
		assertEquals(1, editors.length);
		// The editor's text widget is taken as the shell's first child, and its text must equal
		// the file's.
		StyledText text = (StyledText) editors[0].getChildren()[0];
		assertEquals(TraceTests.read(traceFile), text.getText());

		// Adding 1 tests a character inside the quoted string rather than its opening quote.
		int quoted = text.getText().indexOf("\"trace still running\"");
		StyleRange string = text.getStyleRangeAtOffset(quoted + 1);
		assertEquals(IXMLColorConstants.STRING, string.foreground.getRGB());
		// Plain text may have no style range, a range with no foreground, or any colour except the
		// string colour.
		StyleRange plain = text.getStyleRangeAtOffset(text.getText().indexOf("Thread Name"));
		assertTrue(plain == null || plain.foreground == null
				|| !IXMLColorConstants.STRING.equals(plain.foreground.getRGB()));
		// Closes the editor shell that this test opened.
		editors[0].dispose();
	}

	@Test
	void anotherViewerValueEndsWithExitNumber93() throws Exception {
		// With Other as the setting, the traced viewTracePackage call must end with exit 93 and
		// return [Other], and no shell may open.
		TraceTests.options("TraceDisplayViewer=Other");
		new TracePackageViewer().viewTracePackage(window);
		TracePackage.getTracePackage().dtrace();
		String trace = TraceTests.read(traceFile);
		assertTrue(TextTraceTest.hasLine(trace, " 0 93 +.*<TracePackageViewer>\\.viewTracePackage\\* .* \\[Other\\]"));
		assertEquals(0, window.getShell().getShells().length);
		assertNotEquals(-1, trace.indexOf("Other"));
	}
}
