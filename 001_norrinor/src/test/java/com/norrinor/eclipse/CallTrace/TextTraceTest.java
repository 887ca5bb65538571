package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextTraceTest {
	static File traceFile;
	static TracePackage tP;

	@BeforeAll
	static void start() throws Exception {
		traceFile = new File(TraceTests.start("TraceDisplayAppendFlag=false"), "CallTrace.txt");
		tP = TracePackage.getTracePackage();
	}

	static boolean hasLine(String text, String regex) {
		return Pattern.compile("^" + regex + "$", Pattern.MULTILINE).matcher(text).find();
	}

	static int displays(String text) {
		return text.split("Call/Exit Trace Display Finished", -1).length - 1;
	}

	@Test
	void writesCallsMessagesAndExceptionsThenAppendsOrRewrites() throws Exception {
		tP.ctrace("outer", "a===java.lang.String@1f");
		tP.ctrace("inner", "x");
		tP.atrace("note", "a message");
		tP.etrace(3, "inner", "result");
		tP.ctrace("failing");
		tP.etrace(7, "failing", new IllegalStateException("boom"));
		tP.etrace(1, "outer");
		tP.dtrace();

		String text = TraceTests.read(traceFile);
		assertTrue(text.contains("Thread Name               :   " + Thread.currentThread().getName()));
		assertTrue(hasLine(text, " 0  1 +outer  +\\d+\\.\\d{6}, +\\d+ \\(a=String@1f\\) "));
		assertTrue(hasLine(text, " 1  3 +inner  +\\d+\\.\\d{6}, +\\d+ \\(x\\) \\[result\\]"));
		assertTrue(hasLine(text, "A +note  +\\d+\\.\\d{6},  +a message"));
		assertTrue(hasLine(text, " 1  7 +failing .*\\(\\)  \\{class java.lang.IllegalStateException\\}"));
		assertTrue(hasLine(text, "X +boom"));
		assertTrue(text.contains("*** Stack for last traced exception caught by method entered at"));
		assertTrue(text.contains("java.lang.IllegalStateException: boom"));

		int once = displays(text);
		TraceTests.options("TraceDisplayAppendFlag=true");
		tP.dtrace();
		assertEquals(2 * once, displays(TraceTests.read(traceFile)));
		TraceTests.options("TraceDisplayAppendFlag=false");
		tP.dtrace();
		assertEquals(once, displays(TraceTests.read(traceFile)));
	}

	@Test
	void goesOnPastOneHundredLevelsWithOneMessage() throws Exception {
		TraceTests.inThread(() -> {
			for (int i = 0; i < 105; i++) {
				tP.ctrace("deep" + i);
			}
			for (int i = 104; i >= 0; i--) {
				tP.etrace(1, "deep" + i);
			}
			tP.ctrace("after");
			tP.etrace(4, "after");
		});
		assertTrue(tP.getTraceCommand().getTracePackageState());
		tP.dtrace();
		String text = TraceTests.read(traceFile);
		assertEquals(2, text.split("Max trace level exceeded, 100-deep100", -1).length);
		assertFalse(text.contains("deep101"));
		assertTrue(hasLine(text, "99  1 +deep99 .*"));
		assertTrue(hasLine(text, " 0  4 +after .*"));
	}

	@Test
	void showsFiveHundredEntriesOfALargerBuffer() throws Exception {
		TraceTests.inThread(() -> {
			for (int i = 0; i < 500; i++) {
				tP.atrace("entry" + i);
			}
		});
		tP.dtrace();
		assertTrue(tP.getTraceCommand().getTracePackageState());
		String text = TraceTests.read(traceFile);
		assertTrue(text.contains("Call/Exit Trace Index: 499"));
		assertTrue(hasLine(text, "A  +\\d+\\.\\d{6},  +entry499"));
	}

	@Test
	void keepsTheNewestEntriesWhenTheBufferWraps() throws Exception {
		TraceTests.inThread(() -> {
			for (int i = 0; i < 1005; i++) {
				tP.atrace(String.format("wrap%04d", i));
			}
		});
		tP.dtrace();
		String text = TraceTests.read(traceFile);
		assertFalse(text.contains("wrap0004"));
		assertTrue(text.contains("wrap0005"));
		assertTrue(text.indexOf("wrap0999") < text.indexOf("wrap1000"));
	}

	@Test
	void marksUnwoundCallsAndReportsAMismatchedExit() throws Exception {
		TraceTests.inThread(() -> {
			tP.ctrace("catcher");
			tP.ctrace("middle");
			tP.ctrace("thrower");
			tP.xtrace("catcher", new RuntimeException("unwound"));
			tP.etrace(5, "catcher");
			tP.ctrace("open");
			tP.etrace(1, "other");
		});
		tP.dtrace();
		String text = TraceTests.read(traceFile);
		assertTrue(hasLine(text, " 1 \\^\\^ +middle .*"));
		assertTrue(hasLine(text, " 2 \\^\\^ +thrower .*"));
		assertTrue(hasLine(text, " 0  5 +catcher .*\\{class java.lang.RuntimeException\\}"));
		assertTrue(text.contains("ETRACE Error: Expected 'open' returning from 'other'."));
	}
}
