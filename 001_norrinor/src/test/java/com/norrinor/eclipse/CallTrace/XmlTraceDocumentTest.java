/*
 * Checks that the XML trace file still parses after hard cases: a wrapped buffer, non-ASCII text,
 * markup characters in an exception, a file whose closing root tag was cut off, and more than 100
 * levels. Each case traces on its own thread and then inspects the newest trace-display element.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrinor.eclipse.CallTrace.samples.SampleTracedClass;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The XML trace file stays well-formed whatever was traced. */
class XmlTraceDocumentTest {
	static File traceFile;
	static TracePackage tP;

	@BeforeAll
	static void start() throws Exception {
		traceFile = new File(TraceTests.start("TraceDisplayViewer=Browser", "TraceDisplayAppendFlag=true"), "CallTrace.xml");
		tP = TracePackage.getTracePackage();
	}

	/** The newest thread's display, parsed. */
	static Element lastThread() throws Exception {
		// Parses the whole file, so any malformed display fails the test here and not only the
		// newest one.
		NodeList displays = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(traceFile)
				.getElementsByTagName("trace-display");
		// In document order the display appended last comes at the end of the list.
		return (Element) displays.item(displays.getLength() - 1);
	}

	@Test
	void closesTheNewestCallOnceTheBufferHasWrapped() throws Exception {
		TraceTests.inThread(() -> {
			SampleTracedClass sample = new SampleTracedClass();
			// The 300 runs overflow the buffer; the last call element must still be displayTrace,
			// which is open while its own display is written.
			for (int i = 0; i < 300; i++) {
				sample.SampleTracedMethod();
			}
			sample.displayTrace();
		});
		Element last = lastThread();
		NodeList calls = last.getElementsByTagName("entry-call");
		assertTrue(((Element) calls.item(calls.getLength() - 1)).getAttribute("method-name").endsWith("displayTrace"));
	}

	@Test
	void writesNonAsciiTextAtEveryDisplay() throws Exception {
		TraceTests.inThread(() -> {
			tP.ctrace("demo.Greeter.greet", "name=José");
			tP.etrace(1, "demo.Greeter.greet");
			// Two displays are written; the file holding both must parse and give José back
			// unchanged.
			tP.dtrace();
			tP.dtrace();
		});
		assertTrue(tP.getTraceCommand().getTracePackageState());
		Element call = (Element) lastThread().getElementsByTagName("entry-call").item(0);
		assertEquals("(name=José)", call.getAttribute("arguments"));
	}

	@Test
	void escapesTheExceptionMessageAndStack() throws Exception {
		TraceTests.inThread(() -> {
			tP.ctrace("demo.Parser.parse");
			try {
				// The parse fails with a message holding quotes and an ampersand, which must come
				// back unchanged both as the message attribute and inside the stack text.
				Integer.parseInt("a&b");
			} catch (NumberFormatException e) {
				tP.etrace(9, "demo.Parser.parse", e);
			}
			tP.dtrace();
		});
		Element exception = (Element) lastThread().getElementsByTagName("exception").item(0);
		assertEquals("For input string: \"a&b\"", exception.getAttribute("message"));
		assertTrue(exception.getTextContent().contains("For input string: \"a&b\""));
	}

	@Test
	void appendsToAFileThatLacksTheClosingRootTag() throws Exception {
		TraceTests.inThread(() -> tP.dtrace());
		String text = TraceTests.read(traceFile);
		// Cuts off the closing root tag; the next append must still end the file with one closing
		// tag and leave it parseable.
		Files.writeString(traceFile.toPath(), text.substring(0, text.lastIndexOf("</trace-file>")));
		TraceTests.inThread(() -> tP.dtrace());
		assertTrue(tP.getTraceCommand().getTracePackageState());
		assertTrue(TraceTests.read(traceFile).endsWith("</trace-display>\n</trace-file>"));
		lastThread();
	}

	@Test
	void displaysPastOneHundredLevels() throws Exception {
		TraceTests.inThread(() -> {
			for (int i = 0; i < 105; i++) {
				tP.ctrace("nest" + i);
			}
			tP.dtrace();
		});
		assertTrue(tP.getTraceCommand().getTracePackageState());
		// Of the 105 nested calls, the display lists 100 call stack entries.
		assertEquals(100, lastThread().getElementsByTagName("call-stack-entry").getLength());
	}
}
