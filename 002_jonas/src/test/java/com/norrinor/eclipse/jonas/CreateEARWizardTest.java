/*
 * Drives the EAR creation wizard through the launcher and checks its page and its result. Text
 * fields are picked by their position on the page. Modules go into the contents field only when an
 * Add button is pressed, and the page counts as complete only with an EAR name, at least one added
 * module and no rejected path left in a field. Finishing must write app.ear with the modules at
 * its root and an application.xml that lists them in the order added. tempFiles snapshots the temp
 * folder before and after, so leftover app.xml or bld.xml files show up as a difference.
 */
package com.norrinor.eclipse.jonas;

import static com.norrinor.eclipse.jonas.JonasTests.archive;
import static com.norrinor.eclipse.jonas.JonasTests.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrinor.eclipse.jonas.wizard.CreateEARWizard;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CreateEARWizardTest {

	/**
	 * Prefix matching also catches names with suffixes, such as app.xml123; sorting lets two
	 * snapshots be compared as lists.
	 */
	static String[] tempFiles() {
		String[] names = new File(System.getProperty("java.io.tmpdir"))
				.list((dir, name) -> name.startsWith("app.xml") || name.startsWith("bld.xml"));
		Arrays.sort(names);
		return names;
	}

	@Test
	void finishBuildsTheEarWithItsModulesInTheOrderAdded() throws Exception {
		// Each test gets a fresh temporary workspace and JOnAS base, with the plug-in's preference
		// file written into the workspace.
		JonasTests.start();
		File project = JonasTests.project("ear");
		// Real zip files, so these module paths exist in the project, unlike lib/missing.jar
		// below.
		archive(new File(project, "ejb/orders.jar"), "Orders.class");
		archive(new File(project, "web/shop.war"), "index.html");
		String[] before = tempFiles();

		// Launching on /ear selects the project; run returns the contribution it opened, here the
		// wizard, whose container is the open dialog.
		CreateEARWizard wizard = (CreateEARWizard) JonasTests.run("wizard.CreateEARWizard", "/ear");
		WizardDialog dialog = (WizardDialog) wizard.getContainer();
		assertEquals("Create EAR", dialog.getShell().getText());
		IWizardPage page = wizard.getPages()[0];
		List<Text> texts = JonasTests.texts((Composite) page.getControl());
		// Positions follow the depth-first order that texts walks: 0 is the EAR name, 3 the
		// contents, 4 the EJB module, 6 the web module with 7 and 8 its uri and context root, and
		// 9 the client module.
		Text ear = texts.get(0), contents = texts.get(3), ejb = texts.get(4), war = texts.get(6), client = texts.get(9);
		// The ampersand checks that the display name comes back intact after being written into
		// application.xml and parsed.
		texts.get(1).setText("Shop & Co");
		texts.get(2).setText("The shop");
		ear.setText("app.ear");
		assertFalse(page.isPageComplete());

		ejb.setText("ejb/orders.jar");
		// Typing a path is not enough: only Add puts it into the contents field and completes the
		// page.
		assertFalse(page.isPageComplete());
		// press fires a selection event on every button labelled Add under this field's parent
		// composite.
		press(ejb.getParent(), "Add");
		assertTrue(page.isPageComplete());
		war.setText("web/shop.war");
		texts.get(7).setText("shop.war");
		texts.get(8).setText("/shop");
		press(war.getParent(), "Add");
		// Contents keeps the order in which modules were added, joined by commas without spaces.
		assertEquals("ejb/orders.jar,web/shop.war", contents.getText());

		// Armed before the press that opens the error dialog; its timer answers the dialog while
		// the dialog runs its event loop.
		List<String> shown = JonasTests.closeDialog();
		client.setText("lib/missing.jar");
		press(client.getParent(), "Add");
		// The list holds the dialog's title and label texts, and its toString goes into the
		// failure message.
		assertTrue(shown.contains("File does not exist in project: lib/missing.jar"), shown.toString());
		assertEquals("ejb/orders.jar,web/shop.war", contents.getText());
		// The rejected client path, still in its field, keeps the page incomplete even though
		// modules are already added.
		assertFalse(page.isPageComplete());
		client.setText("");
		// Clearing the client field together with the EAR name checks that an empty name alone
		// still blocks completion.
		ear.setText("");
		assertFalse(page.isPageComplete());
		ear.setText("app.ear");
		assertTrue(page.isPageComplete());

		assertTrue(wizard.performFinish());
		dialog.close();
		// The EAR is written in the project folder under the name from field 0, with each module
		// stored under its file name only.
		try (ZipFile archive = new ZipFile(new File(project, "app.ear"))) {
			assertNotNull(archive.getEntry("orders.jar"));
			assertNotNull(archive.getEntry("shop.war"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Stops the parser from fetching any DTD that application.xml declares, so parsing
			// needs no network.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element application = factory.newDocumentBuilder()
					.parse(archive.getInputStream(archive.getEntry("META-INF/application.xml"))).getDocumentElement();
			assertEquals("Shop & Co", application.getElementsByTagName("display-name").item(0).getTextContent());
			NodeList modules = application.getElementsByTagName("module");
			// Two modules in the order added: the EJB first, then the web module with its uri and
			// context root.
			assertEquals(2, modules.getLength());
			assertEquals("orders.jar", ((Element) modules.item(0)).getElementsByTagName("ejb").item(0).getTextContent());
			Element web = (Element) ((Element) modules.item(1)).getElementsByTagName("web").item(0);
			assertEquals("shop.war", web.getElementsByTagName("web-uri").item(0).getTextContent());
			assertEquals("/shop", web.getElementsByTagName("context-root").item(0).getTextContent());
		}
		// Equal snapshots mean no new app.xml or bld.xml file remains in the temp folder after
		// finishing.
		assertEquals(Arrays.asList(before), Arrays.asList(tempFiles()));
	}

	@Test
	void takesTheProjectOfASelectedFile() throws Exception {
		JonasTests.start();
		File project = JonasTests.project("files");
		archive(new File(project, "ejb/orders.jar"), "Orders.class");

		CreateEARWizard wizard = (CreateEARWizard) JonasTests.run("wizard.CreateEARWizard", "/files/ejb/orders.jar");
		List<Text> texts = JonasTests.texts((Composite) wizard.getPages()[0].getControl());
		texts.get(4).setText("ejb/orders.jar");
		press(texts.get(4).getParent(), "Add");
		// Field 3 is the contents field, as in the first test.
		assertEquals("ejb/orders.jar", texts.get(3).getText());
		((WizardDialog) wizard.getContainer()).close();
	}
}
