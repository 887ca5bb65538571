/*
 * Runs the resource adapter actions against one project, rars, whose resourceAdapter folder all
 * tests share. Each test uses its own subfolder name, so the tests don't step on each other's
 * files. Replies are armed before each run: answerName fills the name dialog, chooseFile types a
 * path into the native file dialog, and closeDialog captures error texts. Deployment is checked
 * through what the server's admin command lists.
 */
package com.norrinor.eclipse.jonas;

import static com.norrinor.eclipse.jonas.JonasTests.archive;
import static com.norrinor.eclipse.jonas.JonasTests.base;
import static com.norrinor.eclipse.jonas.JonasTests.chooseFile;
import static com.norrinor.eclipse.jonas.JonasTests.closeDialog;
import static com.norrinor.eclipse.jonas.JonasTests.deployed;
import static com.norrinor.eclipse.jonas.JonasTests.onDialog;
import static com.norrinor.eclipse.jonas.JonasTests.press;
import static com.norrinor.eclipse.jonas.JonasTests.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RarActionsTest {
	/**
	 * Set once in start; start does not create the folder itself, the actions and the writes below
	 * do.
	 */
	static File adapters;

	/**
	 * Runs once, so one workspace and one base serve every test here; JUnit's default lifecycle
	 * requires the method to be static.
	 */
	@BeforeAll
	static void start() throws Exception {
		JonasTests.start();
		adapters = new File(JonasTests.project("rars"), "resourceAdapter");
	}

	/**
	 * Arms a reply for the next new dialog: its first text field gets the name, then the button
	 * with that label is pressed.
	 */
	static void answerName(String name, String button) {
		onDialog(shell -> {
			JonasTests.texts(shell).get(0).setText(name);
			press(shell, button);
		});
	}

	@Test
	void createRarWritesTheTemplateDescriptorsUnlessNoNameIsGiven() throws Exception {
		// Armed before run, because the reply comes from a timer while the action's dialog is
		// open.
		answerName("created", "OK");
		run("createRar", "/rars");
		File meta = new File(adapters, "created/META-INF");
		// The new adapter's META-INF must hold byte-for-byte copies of both templates from the
		// class path.
		for (String descriptor : new String[] { "ra.xml", "jonas-ra.xml" }) {
			assertArrayEquals(getClass().getResourceAsStream("/templates/" + descriptor).readAllBytes(),
					Files.readAllBytes(new File(meta, descriptor).toPath()));
		}
		// Neither an empty name nor a cancelled dialog may add anything, so the folder's listing
		// must stay the same.
		String[] before = adapters.list();
		answerName("", "OK");
		run("createRar", "/rars");
		answerName("cancelled", "Cancel");
		run("createRar", "/rars");
		assertArrayEquals(before, adapters.list());
	}

	@Test
	void openRarUnpacksTheArchiveAndRefusesAnEntryOutsideIt(@TempDir File dir) throws Exception {
		// chooseFile starts a thread that waits for a new SWT window and types the archive's path;
		// each entry holds its own name, which the next assertion reads back.
		chooseFile(archive(new File(dir, "opened.rar"), "META-INF/ra.xml", "lib/driver.jar"));
		// The unpacked folder takes the archive's name without .rar.
		run("openRar", "/rars");
		assertEquals("lib/driver.jar", Files.readString(new File(adapters, "opened/lib/driver.jar").toPath()));
		assertTrue(new File(adapters, "opened/META-INF/ra.xml").isFile());

		// An entry starting with ../ would land directly in resourceAdapter; the action must
		// refuse it with a message naming the entry.
		chooseFile(archive(new File(dir, "evil.rar"), "../escaped.txt"));
		List<String> shown = closeDialog();
		run("openRar", "/rars");
		assertTrue(shown.contains("Archive entry outside of the resource adapter directory: ../escaped.txt"), shown.toString());
		assertFalse(new File(adapters, "escaped.txt").exists());
	}

	@Test
	void addResourceCopiesTheJarIntoTheFolder(@TempDir File dir) throws Exception {
		new File(adapters, "added").mkdirs();
		chooseFile(archive(new File(dir, "added.jar"), "A.class"));
		// The action runs on the adapter folder itself, and the chosen jar must arrive there under
		// its own name with the same bytes.
		run("addResourceRar", "/rars/resourceAdapter/added");
		assertArrayEquals(Files.readAllBytes(new File(dir, "added.jar").toPath()),
				Files.readAllBytes(new File(adapters, "added/added.jar").toPath()));
	}

	@Test
	void buildRarPacksTheFolderIntoTheJonasBase() throws Exception {
		// A nested file checks that entries keep their subfolder path, as lib/x.txt, with forward
		// slashes.
		JonasTests.write(new File(adapters, "built/META-INF/ra.xml"), "<connector/>");
		JonasTests.write(new File(adapters, "built/lib/x.txt"), "x");
		run("buildRar", "/rars/resourceAdapter/built");
		// The archive goes to the base's rars folder, named after the adapter folder, not into the
		// project.
		try (ZipFile rar = new ZipFile(new File(base, "rars/built.rar"))) {
			// Sorted, because entry order follows File.listFiles, which promises no order.
			List<String> names = Collections.list(rar.entries()).stream().map(e -> e.getName()).sorted().toList();
			assertEquals(List.of("META-INF/ra.xml", "lib/x.txt"), names);
		}
	}

	@Test
	void deployAndUndeployARarOnTheServer() throws Exception {
		JonasTests.write(new File(adapters, "served/META-INF/ra.xml"), "<connector/>");
		// Deploy works on the archive in the base, so the build has to run first.
		run("buildRar", "/rars/resourceAdapter/served");
		run("deployRar", "/rars/resourceAdapter/served");
		// deployed splits the admin command's output by line, so whole archive names are matched.
		assertTrue(deployed().contains("served.rar"));
		run("undeployRar", "/rars/resourceAdapter/served");
		assertFalse(deployed().contains("served.rar"));

		// unbuilt has no archive in the base, so deploy must report a message and leave nothing
		// deployed.
		new File(adapters, "unbuilt").mkdirs();
		List<String> shown = closeDialog();
		run("deployRar", "/rars/resourceAdapter/unbuilt");
		assertTrue(shown.contains("Cannot deploy unbuilt.rar: no such file"), shown.toString());
		assertFalse(deployed().contains("unbuilt.rar"));
	}
}
