package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ImmediateTraceTest {

	@Test
	void zeroCountLeavesTheBufferOffAndPrintsEachCallAtOnce() throws Exception {
		TraceTests.start("TraceEventsBuffered=0");
		TracePackage tP = TracePackage.getTracePackage();
		assertFalse(tP.getTraceCommand().getTracePackageState());
		tP.ctrace("ignored");

		StringWriter out = new StringWriter();
		tP.getTraceCommand().setImmediateTrace(new PrintWriter(out, true));
		assertTrue(tP.getTraceCommand().getImmediateTrace());
		tP.ctrace("method", "args");
		tP.atrace("label", "hello");
		tP.xtrace("method", new RuntimeException());
		tP.etrace(4, "method", "ret");
		tP.dtrace();

		String[] lines = out.toString().split("\n");
		assertEquals(3, lines.length, out.toString());
		assertTrue(lines[0].matches(" +\\d+\\.\\d{6} \\[\\d{6}\\] \\[C\\] method \\(args\\)"), lines[0]);
		assertTrue(lines[1].endsWith("] [A] label, message=hello"), lines[1]);
		assertTrue(lines[2].matches(".*\\[X\\] method .*\\[E\\] method <4> \\[ret\\] .*\\[D\\] "
				+ "Immediate Tracing - No output generated"), lines[2]);
	}
}
