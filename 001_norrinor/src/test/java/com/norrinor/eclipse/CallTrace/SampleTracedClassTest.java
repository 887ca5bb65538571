/*
 * Runs the sample class twice and checks the level, exit column and method of each call listed in
 * its buffer display.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrinor.eclipse.CallTrace.samples.SampleTracedClass;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SampleTracedClassTest {

	@Test
	void recordsItsCallsAndDisplaysThem() throws Exception {
		File traceFile = new File(TraceTests.start(), "CallTrace.txt");
		SampleTracedClass sample = new SampleTracedClass();
		sample.SampleTracedMethod();
		sample.SampleTracedMethod();
		assertEquals("traces displayed", sample.displayTrace());

		String text = TraceTests.read(traceFile);
		// Drops the header so that only lines of the buffer display are matched.
		text = text.substring(text.indexOf("*** Trace Buffer Display:"));
		// The groups are the call level, the exit column and the method name after the plugin and
		// class prefix.
		Matcher calls = Pattern.compile("^ *(\\d+) +(\\S+) +samplePluginName\\.<SampleTracedClass>\\.(\\w+) ",
				Pattern.MULTILINE).matcher(text);
		StringBuilder seen = new StringBuilder();
		while (calls.find()) {
			seen.append(calls.group(1)).append(' ').append(calls.group(2)).append(' ').append(calls.group(3)).append('\n');
		}
		// Each SampleTracedMethod at level 0 calls sayHello at 1, which calls sayHiAlso at 2;
		// displayTrace shows ?? because it has not returned while its own display is written.
		assertEquals("0 1 SampleTracedClass\n"
				+ "0 1 SampleTracedMethod\n1 1 sayHello\n2 1 sayHiAlso\n"
				+ "0 1 SampleTracedMethod\n1 1 sayHello\n2 2 sayHiAlso\n"
				+ "0 ?? displayTrace\n", seen.toString());
		assertTrue(text.contains("String returned by sayHello"));
	}
}
