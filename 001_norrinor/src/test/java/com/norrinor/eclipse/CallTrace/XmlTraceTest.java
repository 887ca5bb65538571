/*
 * Traces in browser mode, which writes CallTrace.xml and appends each display under one trace-file
 * root. The tests check how call elements nest, that a second display is appended, that the
 * stylesheet transforms the file, and that the viewer prints the file's location.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrinor.eclipse.CallTrace.editors.xml.TracePackageViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class XmlTraceTest {
	static File state;
	static File traceFile;

	@BeforeAll
	static void start() throws Exception {
		state = TraceTests.start("TraceDisplayViewer=Browser", "TraceDisplayAppendFlag=true");
		traceFile = new File(state, "CallTrace.xml");
	}

	/**
	 * Parses the file again on each call, so the result reflects the file as it is now.
	 */
	static Element root() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(traceFile).getDocumentElement();
	}

	@Test
	void writesNestedCallsInsideOneTraceFileAndAppendsThere() throws Exception {
		TracePackage tP = TracePackage.getTracePackage();
		// outer contains inner, which contains innermost; second is a later top-level call, four
		// calls in all.
		tP.ctrace("outer");
		tP.ctrace("inner", "x");
		tP.ctrace("innermost");
		tP.etrace(1, "innermost");
		tP.etrace(2, "inner", "r");
		tP.atrace("note");
		tP.etrace(1, "outer");
		tP.ctrace("second");
		tP.etrace(1, "second");
		tP.dtrace();

		Element root = root();
		assertEquals("trace-file", root.getTagName());
		NodeList calls = root.getElementsByTagName("entry-call");
		assertEquals(4, calls.getLength());
		for (int i = 0; i < calls.getLength(); i++) {
			Element call = (Element) calls.item(i);
			// A call at level 0 sits directly in its trace-display; a deeper call sits inside its
			// caller's element, whose level is one less.
			int level = Integer.parseInt(call.getAttribute("call-level"));
			Element parent = (Element) call.getParentNode();
			assertEquals(level == 0 ? "trace-display" : "entry-call", parent.getTagName());
			if (level > 0) {
				assertEquals(level - 1, Integer.parseInt(parent.getAttribute("call-level")));
			}
		}
		// Calls are listed in document order, so item 1 is inner, whose return value r is written
		// in brackets.
		assertEquals("[r]", ((Element) calls.item(1)).getAttribute("return-value"));

		// With append on, a second dtrace adds a second trace-display under the same root.
		tP.dtrace();
		assertEquals(2, root().getElementsByTagName("trace-display").getLength());

		StringWriter html = new StringWriter();
		// Uses the stylesheet that the plug-in copied to its state folder at start; the HTML must
		// hold innermost in a table cell.
		TransformerFactory.newInstance().newTransformer(new StreamSource(new File(state, "BrowserTraceDisplay.xsl")))
				.transform(new StreamSource(traceFile), new StreamResult(html));
		assertTrue(html.toString().contains("<td>innermost</td>"));
	}

	@Test
	void viewerShowsTheXmlFileInTheBrowser() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output, where the browser viewer prints the URL of the file it shows;
		// the finally block restores the console even if the viewer throws.
		System.setOut(new PrintStream(printed, true));
		try {
			new TracePackageViewer().viewTracePackage(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} finally {
			System.setOut(console);
		}
		assertTrue(printed.toString().contains("shows " + traceFile.toURI().toURL()), printed.toString());
		assertTrue(new File(state, "BrowserTraceDisplay.xsl").isFile());
	}
}
