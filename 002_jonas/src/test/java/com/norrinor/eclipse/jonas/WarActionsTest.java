/*
 * Runs the web actions on projects whose settings come from jonas-project.properties lines. The
 * datasource archive and the war are deployed and undeployed, exportWar writes
 * jonas-build.properties and runs the web folder's Ant build, and hotDeploy copies the war into
 * autoload. The preferences written by JonasTests.start supply the datasource jdbc/Foo and the
 * JOnAS base. The hot-deploy test changes the base and restores it in a finally block.
 */
package com.norrinor.eclipse.jonas;

import static com.norrinor.eclipse.jonas.JonasTests.archive;
import static com.norrinor.eclipse.jonas.JonasTests.base;
import static com.norrinor.eclipse.jonas.JonasTests.closeDialog;
import static com.norrinor.eclipse.jonas.JonasTests.deployed;
import static com.norrinor.eclipse.jonas.JonasTests.project;
import static com.norrinor.eclipse.jonas.JonasTests.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarActionsTest {

	@BeforeAll
	static void start() throws Exception {
		JonasTests.start();
		// Shared project web; its webContext, shop, is the war name that deployWar is expected to
		// find.
		project("web", "webContext=shop");
	}

	@Test
	void deployAndUndeployTheDatasourceRar() throws Exception {
		// The test expects the archive for the datasource preference jdbc/Foo under the name
		// JOPE_jdbcFoo.rar in the base's rars folder.
		archive(new File(base, "rars/JOPE_jdbcFoo.rar"), "META-INF/ra.xml");
		run("deployDS", "/web");
		assertTrue(deployed().contains("JOPE_jdbcFoo.rar"));
		run("undeployDS", "/web");
		assertFalse(deployed().contains("JOPE_jdbcFoo.rar"));
	}

	@Test
	void deployAndUndeployTheWar() throws Exception {
		// The war comes from the base's webapps folder and is named after webContext.
		archive(new File(base, "webapps/shop.war"), "index.html");
		run("deployWar", "/web");
		assertTrue(deployed().contains("shop.war"));
		run("undeployWar", "/web");
		assertFalse(deployed().contains("shop.war"));
	}

	@Test
	void exportWarWritesTheBuildPropertiesAndRunsTheWebBuild(@TempDir File wars) throws Exception {
		// warLocation is a temp folder, so the war lands outside the workspace; webDir is resolved
		// against the project.
		File project = project("exported", "webContext=store", "warLocation=" + wars, "webDir=web");
		JonasTests.write(new File(project, "web/index.html"), "<html/>");
		// The build reads the properties file one level up, at the project's root, so every path
		// it uses comes from what the action wrote; needxmlfile false lets a war without web.xml
		// build.
		JonasTests.write(new File(project, "web/build.xml"), "<project default='war'>"
				+ "<property file='../jonas-build.properties'/>"
				+ "<target name='war'><war destfile='${war.location}/${web.context}.war' needxmlfile='false'>"
				+ "<fileset dir='${web.dir}' excludes='build.xml'/></war></target></project>");
		run("exportWar", "/exported");

		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(new File(project, "jonas-build.properties"))) {
			props.load(in);
		}
		// web.dir is the web folder's absolute OS path, and jonas.base comes from the preferences.
		assertEquals(new File(project, "web").getPath(), props.getProperty("web.dir"));
		assertEquals(base.getPath(), props.getProperty("jonas.base"));
		try (ZipFile war = new ZipFile(new File(wars, "store.war"))) {
			assertTrue(war.getEntry("index.html") != null);
		}

		// A project without warLocation and with a build that always fails: the test expects the
		// failure message and no jonas-build.properties.
		File unset = project("unset", "webContext=none", "webDir=web");
		JonasTests.write(new File(unset, "web/build.xml"), "<project default='fail'><target name='fail'><fail/></target></project>");
		List<String> shown = closeDialog();
		run("exportWar", "/unset");
		assertTrue(shown.contains(JonasLauncherPlugin.getResourceString("msg.action.exportWAR.failed")), shown.toString());
		assertFalse(new File(unset, "jonas-build.properties").exists());
	}

	@Test
	void hotDeployPutsTheWarInAutoloadUnlessNoBaseIsSet(@TempDir File wars) throws Exception {
		// hotDeploy copies warLocation/webContext.war, here hot.war, into webapps/autoload under
		// the base.
		archive(new File(wars, "hot.war"), "index.html");
		project("hot", "webContext=hot", "warLocation=" + wars);
		run("hotDeploy", "/hot");
		assertTrue(new File(base, "webapps/autoload/hot.war").isFile());

		IPreferenceStore preferences = JonasLauncherPlugin.getDefault().getPreferenceStore();
		// A base of a single space must count as not set, so the action reports the jonasbase
		// failure message.
		preferences.setValue(JonasLauncherPlugin.JONAS_BASE, " ");
		try {
			List<String> shown = closeDialog();
			run("hotDeploy", "/hot");
			assertTrue(shown.contains(JonasLauncherPlugin.getResourceString("msg.action.jonasbase.failed")),
					shown.toString());
		} finally {
			// Restored so later tests, which share the same preference store, still use the
			// temporary base.
			preferences.setValue(JonasLauncherPlugin.JONAS_BASE, base.getPath());
		}
	}
}
