/*
 * Drives the text trace output through one shared TracePackage and matches lines of CallTrace.txt
 * by regular expression. Most tests trace on a thread of their own and then write a display with
 * dtrace. The append flag starts false, so a display rewrites the file unless a test turns the
 * flag on.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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

	/**
	 * Anchors the pattern to one whole line of the text.
	 */
	static boolean hasLine(String text, String regex) {
		return Pattern.compile("^" + regex + "$", Pattern.MULTILINE).matcher(text).find();
	}

	/**
	 * The -1 limit keeps the trailing empty part, so a marker at the very end still counts: two
	 * markers give three parts, hence 2.
	 */
	static int displays(String text) {
		return text.split("Call/Exit Trace Display Finished", -1).length - 1;
	}

	@Test
	void writesCallsMessagesAndExceptionsThenAppendsOrRewrites() throws Exception {
		// The argument text is expected back as (a=String@1f) on outer's line.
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
		// The columns are call level, exit number, name, entry time with six decimals, time delta
		// and arguments.
		assertTrue(hasLine(text, " 0  1 +outer  +\\d+\\.\\d{6}, +\\d+ \\(a=String@1f\\) "));
		assertTrue(hasLine(text, " 1  3 +inner  +\\d+\\.\\d{6}, +\\d+ \\(x\\) \\[result\\]"));
		assertTrue(hasLine(text, "A +note  +\\d+\\.\\d{6},  +a message"));
		// A call left through an exception shows the exception class in braces, and the X line
		// after it shows the message.
		assertTrue(hasLine(text, " 1  7 +failing .*\\(\\)  \\{class java.lang.IllegalStateException\\}"));
		assertTrue(hasLine(text, "X +boom"));
		assertTrue(text.contains("*** Stack for last traced exception caught by method entered at"));
		assertTrue(text.contains("java.lang.IllegalStateException: boom"));

		int once = displays(text);
		// A changed options file takes effect at the next dtrace: with the flag true a second
		// display is appended, and set back to false the file is rewritten with one display.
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
		// Two parts mean the level-limit message occurs exactly once; deep101 is never recorded,
		// yet tracing stays on and the later call returns to level 0.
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
		// The 500 entries take indexes 0 to 499, all within the default buffer of 1000, and all of
		// them are shown.
		assertTrue(text.contains("Call/Exit Trace Index: 499"));
		assertTrue(hasLine(text, "A  +\\d+\\.\\d{6},  +entry499"));
	}

	@Test
	void keepsTheNewestEntriesWhenTheBufferWraps() throws Exception {
		TraceTests.inThread(() -> {
			// 1005 entries in a buffer of 1000 drop the oldest five, wrap0000 to wrap0004, and the
			// rest stay in order, oldest first.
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
			// Thrown at level 2 and caught by catcher: the frames in between, middle and thrower,
			// show ^^ in place of an exit number.
			tP.xtrace("catcher", new RuntimeException("unwound"));
			tP.etrace(5, "catcher");
			tP.ctrace("open");
			// The exit names a method other than the one still open, which the display reports as
			// an ETRACE error.
			tP.etrace(1, "other");
		});
		tP.dtrace();
		String text = TraceTests.read(traceFile);
		assertTrue(hasLine(text, " 1 \\^\\^ +middle .*"));
		assertTrue(hasLine(text, " 2 \\^\\^ +thrower .*"));
		assertTrue(hasLine(text, " 0  5 +catcher .*\\{class java.lang.RuntimeException\\}"));
		assertTrue(text.contains("ETRACE Error: Expected 'open' returning from 'other'."));
	}

	/** The display of the newest thread's buffer. */
	static String lastThread() throws Exception {
		// Writes a fresh display first, then keeps the text from the last display header on.
		tP.dtrace();
		String text = TraceTests.read(traceFile);
		return text.substring(text.lastIndexOf("**************** Call/Exit Trace Display *"));
	}

	@Test
	void ztraceResetsTheLevelToTheMatchedFrame() throws Exception {
		TraceTests.inThread(() -> {
			// zA to zF open levels 0 to 5; the display must report resets to 5 and to 2, zC's
			// level, so zG opens at 3; after the reset to zA at 0, its exit leaves level -1.
			for (String name : new String[] {"zA", "zB", "zC", "zD", "zE", "zF"}) {
				tP.ctrace(name);
			}
			tP.ztrace("none");
			tP.ztrace("zC");
			tP.ctrace("zG");
			tP.etrace(1, "zG");
			tP.ctrace("zH");
			tP.ztrace("zA");
			tP.etrace(1, "zA");
		});
		String text = lastThread();
		assertTrue(text.contains("ZTRACE: Call level reset to 5"));
		assertTrue(text.contains("ZTRACE: Call level reset to 2"));
		assertTrue(hasLine(text, " 3  1 +zG .*"));
		assertTrue(text.contains("ZTRACE: Call level reset to 0"));
		assertTrue(hasLine(text, " 0  1 +zA .*"));
		assertTrue(text.contains("Level: -1"));
	}

	@Test
	void showsTheNewestExceptionAsLastAndTheOneBeforeItAsBeforeLast() throws Exception {
		TraceTests.inThread(() -> {
			for (String db : new String[] {"first.db", "second.db", "third.db"}) {
				// Of three exceptions only the newest two are shown, third.db as last and
				// second.db as before last; first.db is gone.
				tP.ctrace("Store.load");
				tP.etrace(9, "Store.load", new FileNotFoundException(db));
			}
		});
		String text = lastThread();
		text = text.substring(text.indexOf("*** Stack for last traced exception"));
		int before = text.indexOf("*** Stack for before last traced exception");
		assertTrue(text.indexOf("FileNotFoundException: third.db") < before);
		assertTrue(text.indexOf("FileNotFoundException: second.db") > before);
		assertFalse(text.contains("first.db"));
	}

	@Test
	void unwindsToTheCatcherButMarksNoReusedSlotAfterTheBufferWraps() throws Exception {
		TraceTests.inThread(() -> {
			tP.ctrace("Job.run");
			tP.ctrace("Batch.process");
			// The 1200 item calls wrap the buffer of 1000 and overwrite the entries of Job.run and
			// Batch.process, yet the exception exit of Job.run must still unwind without an ETRACE
			// error.
			for (int i = 0; i < 1200; i++) {
				tP.ctrace("Batch.item", "i=" + i);
				tP.etrace(1, "Batch.item");
			}
			tP.ctrace("Store.open");
			tP.etrace(9, "Job.run", new IOException("locked"));
			tP.ctrace("Job.next");
			tP.etrace(1, "Job.next");
		});
		String text = lastThread();
		assertFalse(text.contains("ETRACE Error"));
		// Store.open, still open at level 2 when the exception passed, is marked ^^, and Job.next
		// then starts at level 0.
		assertTrue(hasLine(text, " 2 \\^\\^ +Store.open .*"));
		assertTrue(hasLine(text, " 0  1 +Job.next .*"));
		assertTrue(text.contains("No exceptions found within trace buffer history"));
	}

	@Test
	void displaysAndCatchesPastOneHundredLevels() throws Exception {
		TraceTests.inThread(() -> {
			tP.ctrace("run");
			// run plus nest1 to nest104 reach 105 levels; the display in between must not stop
			// tracing, run's exception exit closes at level 0, and ztrace(run) after the second
			// descent lets its exit leave level -1.
			for (int i = 1; i < 105; i++) {
				tP.ctrace("nest" + i);
			}
			tP.dtrace();
			tP.etrace(9, "run", new IllegalStateException("too deep"));
			tP.ctrace("run");
			for (int i = 1; i < 105; i++) {
				tP.ctrace("nest" + i);
			}
			tP.ztrace("run");
			tP.etrace(1, "run");
		});
		assertTrue(tP.getTraceCommand().getTracePackageState());
		String text = lastThread();
		assertTrue(hasLine(text, " 0  9 +run .*\\{class java.lang.IllegalStateException\\}"));
		// nest99, at level 99, is shown as unwound.
		assertTrue(hasLine(text, "99 \\^\\^ +nest99 .*"));
		assertTrue(hasLine(text, " 0  1 +run .*"));
		assertTrue(text.contains("Level: -1"));
	}
}
