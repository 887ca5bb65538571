/*
 * Checks TraceUtil's helpers one at a time: the OS and environment lookups, byte copying, and the
 * fixed widths of its formatters and of the hex dump address.
 */
package com.norrinor.eclipse.CallTrace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.norrinor.TracePackage.TraceUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceUtilTest {

	@Test
	void readsThisProcesssEnvironment() {
		// The running OS is expected to map to X; an unknown variable or a null name gives null.
		assertEquals('X', TraceUtil.getOS());
		assertEquals(System.getenv("PATH"), TraceUtil.readEnvVar("PATH"));
		assertNull(TraceUtil.readEnvVar("NO_SUCH_VARIABLE_IN_THIS_ENVIRONMENT"));
		assertNull(TraceUtil.readEnvVar(null));
	}

	@Test
	void takesACurrentWindowsForWindows() {
		String os = System.getProperty("os.name");
		try {
			// The OS is read from the os.name property at each call, so setting it changes the
			// answer; the finally block restores the property.
			System.setProperty("os.name", "Windows 11");
			assertEquals('N', TraceUtil.getOS());
		} finally {
			System.setProperty("os.name", os);
		}
	}

	@Test
	void copiesAFileByteForByte(@TempDir File dir) throws Exception {
		byte[] data = new byte[20000];
		// A fixed seed gives the same 20000 bytes on every run.
		new Random(7).nextBytes(data);
		File in = new File(dir, "in");
		File out = new File(dir, "out");
		Files.write(in.toPath(), data);
		TraceUtil.copyFile(in, out);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	@Test
	void formattersGiveTheirWidths() {
		// Names are padded to 58 characters; a longer one keeps its last 57 characters and marks
		// the cut with *, so this 60-character name loses xxx.
		assertEquals(" ".repeat(54) + "foo ", TraceUtil.formatFunctionName("foo"));
		String longName = "x".repeat(3) + "y".repeat(57);
		assertEquals("y".repeat(57) + "*", TraceUtil.formatFunctionName(longName));
		// Ticks print as seconds with six decimals in 15 characters: 1234567 gives 1.234567 and 42
		// gives 0.000042.
		assertEquals("       1.234567", TraceUtil.formatTimeEnter(1234567));
		assertEquals("       0.000042", TraceUtil.formatTimeEnter(42));

		TraceEntry entry = new TraceEntry();
		entry.setType((byte) 2);
		assertEquals("     0 ", TraceUtil.formatTimeDelta(entry));
		entry.setExitNo(0x101);
		entry.setTicksEnter(100);
		entry.setTicksExit(142);
		// Exit ticks 142 minus entry ticks 100 give 42, right-aligned in six characters plus a
		// space.
		assertEquals("    42 ", TraceUtil.formatTimeDelta(entry));
		entry.setType((byte) 3);
		assertEquals("       ", TraceUtil.formatTimeDelta(entry));

		StringWriter hex = new StringWriter();
		PrintWriter out = new PrintWriter(hex);
		// The return value is the address plus the line length, 0x1A0 + 16 = 0x1B0; a total of
		// 70000, above 0xFFFF, widens the printed address to five hex digits.
		assertEquals(0x1B0, TraceUtil.printHexDumpAddr(out, 0x1A0, 1000, 16));
		assertEquals(16, TraceUtil.printHexDumpAddr(out, 0, 70000, 16));
		out.flush();
		assertEquals("01A0: 00000: ", hex.toString());
	}
}
