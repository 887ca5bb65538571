package com.norrinor.eclipse.jonas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.launcher.Main;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A workspace with JOnAS projects, the JOnAS server stand-in as the preferences' JOnAS root, and
 * the host's launcher to run the plug-in's contributions; dialogs are answered as a user would.
 */
final class JonasTests {
	static File workspace;
	static File base;

	static void start() throws IOException {
		workspace = Files.createTempDirectory("workspace").toFile();
		base = Files.createTempDirectory("jonasbase").toFile();
		System.setProperty("osgi.instance.area", workspace.getPath());
		File state = new File(workspace, ".metadata/.plugins/com.norrinor.eclipse.jonas");
		state.mkdirs();
		write(new File(state, "pref_store.ini"), "jonasroot=" + new File("../stubs/jonas").getAbsolutePath()
				+ "\njonasbase=" + base.getPath() + "\ndatasource=jdbc/Foo\n");
	}

	/** A JOnAS project with those lines in its settings file. */
	static File project(String name, String... settings) throws IOException {
		File project = new File(workspace, name);
		project.mkdirs();
		write(new File(project, ".project"), "<projectDescription><name>" + name
				+ "</name><natures><nature>com.norrinor.eclipse.jonas.jonasnature</nature></natures></projectDescription>");
		write(new File(project, "jonas-project.properties"), String.join("\n", settings));
		return project;
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/** An archive with entries of those names, each holding its name. */
	static File archive(File file, String... names) throws IOException {
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes());
			}
		}
		return file;
	}

	static Object run(String id, String resource) throws Exception {
		return Main.run("com.norrinor.eclipse.jonas." + id, resource);
	}

	/** What the JOnAS server stand-in lists as deployed. */
	static List<String> deployed() throws Exception {
		ProcessBuilder builder = new ProcessBuilder("../stubs/jonas/bin/jonas", "admin", "-l");
		builder.environment().put("JONAS_BASE", base.getPath());
		Process process = builder.start();
		process.waitFor();
		return Arrays.asList(new String(process.getInputStream().readAllBytes()).split("\n"));
	}

	/** Answers the next dialog that opens over the window with the reply. */
	static void onDialog(Consumer<Shell> reply) {
		Display display = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay();
		Set<Shell> before = new HashSet<>(Arrays.asList(display.getShells()));
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!before.contains(shell) && shell.isVisible()) {
						reply.accept(shell);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/** Closes the next dialog, and gives the texts that it showed. */
	static List<String> closeDialog() {
		List<String> texts = new ArrayList<>();
		onDialog(shell -> {
			texts.add(shell.getText());
			labels(shell, texts);
			shell.close();
		});
		return texts;
	}

	private static void labels(Composite parent, List<String> texts) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Label) {
				texts.add(((Label) control).getText());
			} else if (control instanceof Composite) {
				labels((Composite) control, texts);
			}
		}
	}

	/** The text fields in the composite, in the order of the page. */
	static List<Text> texts(Composite parent) {
		List<Text> texts = new ArrayList<>();
		for (Control control : parent.getChildren()) {
			if (control instanceof Text) {
				texts.add((Text) control);
			} else if (control instanceof Composite) {
				texts.addAll(texts((Composite) control));
			}
		}
		return texts;
	}

	/** Presses the dialog's button with that label. */
	static void press(Composite parent, String label) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && ((Button) control).getText().equals(label)) {
				control.notifyListeners(SWT.Selection, new Event());
			} else if (control instanceof Composite) {
				press((Composite) control, label);
			}
		}
	}

	/** Types the path into the native file dialog that the action opens next. */
	static void chooseFile(File file) throws Exception {
		List<String> before = windows();
		new Thread(() -> {
			try {
				List<String> opened = windows();
				while (before.containsAll(opened)) {
					Thread.sleep(200);
					opened = windows();
				}
				opened.removeAll(before);
				xdotool("windowfocus", "--sync", opened.get(0));
				xdotool("key", "ctrl+l");
				// at once, so that the dialog completes the name only once it is whole
				xdotool("type", "--delay", "0", file.getPath());
				Thread.sleep(1000);
				xdotool("key", "Return");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
	}

	private static List<String> windows() throws Exception {
		return new ArrayList<>(Arrays.asList(xdotool("search", "--onlyvisible", "--class", "SWT").trim().split("\n")));
	}

	private static String xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of("xdotool"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return out;
	}
}
