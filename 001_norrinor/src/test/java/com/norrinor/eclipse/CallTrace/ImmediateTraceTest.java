/*
 * Checks that a zero buffer size turns buffered tracing off and that, once an immediate writer is
 * set, each trace call prints its line straight to that writer.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ImmediateTraceTest {

	@Test
	void zeroCountLeavesTheBufferOffAndPrintsEachCallAtOnce() throws Exception {
		TraceTests.start("TraceEventsBuffered=0");
		TracePackage tP = TracePackage.getTracePackage();
		assertFalse(tP.getTraceCommand().getTracePackageState());
		// With no buffer and no writer yet, this call must produce no output.
		tP.ctrace("ignored");

		StringWriter out = new StringWriter();
		// The writer flushes on each line, so every line is in the StringWriter before it is read.
		tP.getTraceCommand().setImmediateTrace(new PrintWriter(new BufferedWriter(out), true));
		assertTrue(tP.getTraceCommand().getImmediateTrace());
		tP.ctrace("method", "args");
		tP.atrace("label", "hello");
		// An etrace with an exception prints two lines, [X] then [E], which is why three calls
		// give four lines.
		tP.etrace(4, "method", "ret", new RuntimeException());
		String[] lines = out.toString().split("\n");
		assertEquals(4, lines.length, out.toString());
		assertTrue(lines[0].matches(" +\\d+\\.\\d{6} \\[\\d{6}\\] \\[C\\] method \\(args\\)"), lines[0]);
		assertTrue(lines[1].endsWith("] [A] label, message=hello"), lines[1]);
		assertTrue(lines[2].endsWith("] [X] method"), lines[2]);
		assertTrue(lines[3].endsWith("] [E] method <4> [ret]"), lines[3]);
		tP.dtrace();
		// Instead of a buffer display, dtrace prints a single [D] line.
		assertTrue(out.toString().endsWith("] [D] Immediate Tracing - No output generated\n"), out.toString());
	}
}
