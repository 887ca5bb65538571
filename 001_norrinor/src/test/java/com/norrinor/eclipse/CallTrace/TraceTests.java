package com.norrinor.eclipse.CallTrace;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.launcher.Main;

/** Starts the plug-in in a workspace of its own with the given trace options. */
final class TraceTests {
	private static File options;

	static File start(String... optionLines) throws Exception {
		File workspace = Files.createTempDirectory("workspace").toFile();
		System.setProperty("osgi.instance.area", workspace.getPath());
		options = new File(workspace, "trace.options");
		System.setProperty("osgi.debug", options.getPath());
		options(optionLines);
		Main.activate();
		return new File(workspace, ".metadata/.plugins/com.norrinor.eclipse.CallTrace");
	}

	static void options(String... optionLines) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String line : optionLines) {
			text.append("com.norrinor.eclipse.CallTrace/").append(line).append('\n');
		}
		Files.writeString(options.toPath(), text);
	}

	static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	/** Traces on a thread of its own, which gets its own buffer. */
	static void inThread(Runnable tracing) throws InterruptedException {
		Thread thread = new Thread(tracing, "traced");
		thread.start();
		thread.join();
	}
}
