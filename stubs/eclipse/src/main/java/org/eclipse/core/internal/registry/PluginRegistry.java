/*
 * Stand-in for the Eclipse host: its plug-in registry. Every plugin.xml on the class path is a
 * plug-in, with the META-INF/MANIFEST.MF beside it giving its symbolic name and activator.
 */
package org.eclipse.core.internal.registry;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PluginRegistry {

	/** One plug-in: its symbolic name, activator class, class path root and plugin.xml. */
	public static final class PluginEntry {
		public final String id;
		public final String activator;
		public final String root;
		public final Element xml;
		public final Bundle bundle;

		PluginEntry(String id, String activator, String root, Element xml) {
			this.id = id;
			this.activator = activator;
			this.root = root;
			this.xml = xml;
			this.bundle = (Bundle) proxy(Bundle.class, "getSymbolicName", id);
		}

		/** The context handed to the activator's start: it knows this plug-in's bundle. */
		public BundleContext context() {
			return (BundleContext) proxy(BundleContext.class, "getBundle", bundle);
		}
	}

	private static List<PluginEntry> plugins;

	private PluginRegistry() {
	}

	/** A proxy that answers one method with a value; toString names the value. */
	private static Object proxy(Class<?> type, String method, Object value) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, m, args) -> {
			if (m.getName().equals(method) && m.getParameterCount() == 0) {
				return value;
			}
			switch (m.getName()) {
			case "toString":
				return String.valueOf(value);
			case "hashCode":
				return System.identityHashCode(self);
			case "equals":
				return self == args[0];
			default:
				throw new UnsupportedOperationException(type.getSimpleName() + "." + m.getName());
			}
		});
	}

	public static synchronized List<PluginEntry> plugins() {
		if (plugins == null) {
			plugins = new ArrayList<>();
			try {
				Enumeration<URL> found = PluginRegistry.class.getClassLoader().getResources("plugin.xml");
				while (found.hasMoreElements()) {
					String xml = found.nextElement().toString();
					String root = xml.substring(0, xml.length() - "plugin.xml".length());
					Manifest manifest;
					try (InputStream in = new URL(root + "META-INF/MANIFEST.MF").openStream()) {
						manifest = new Manifest(in);
					}
					String id = manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0].trim();
					String activator = manifest.getMainAttributes().getValue("Bundle-Activator");
					Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
							.getDocumentElement();
					plugins.add(new PluginEntry(id, activator == null ? null : activator.trim(), root, doc));
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read the plug-ins on the class path", e);
			}
		}
		return plugins;
	}

	public static PluginEntry plugin(String id) {
		for (PluginEntry p : plugins()) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The element that an extension of the point contributes under the id: the extension itself
	 * when its plug-in-qualified id matches (natures), else the element inside it with that id.
	 */
	public static Element find(String point, String id) {
		for (PluginEntry p : plugins()) {
			NodeList extensions = p.xml.getElementsByTagName("extension");
			for (int i = 0; i < extensions.getLength(); i++) {
				Element extension = (Element) extensions.item(i);
				if (!extension.getAttribute("point").equals(point)) {
					continue;
				}
				if (id.equals(p.id + "." + extension.getAttribute("id"))) {
					return extension;
				}
				NodeList all = extension.getElementsByTagName("*");
				for (int j = 0; j < all.getLength(); j++) {
					if (((Element) all.item(j)).getAttribute("id").equals(id)) {
						return (Element) all.item(j);
					}
				}
			}
		}
		return null;
	}

	/** Makes the class that the element, or the first element inside it, names. */
	public static Object create(Element element) throws CoreException {
		Element named = element;
		NodeList all = element.getElementsByTagName("*");
		for (int i = 0; named.getAttribute("class").isEmpty() && i < all.getLength(); i++) {
			named = (Element) all.item(i);
		}
		try {
			return Class.forName(named.getAttribute("class"), true, PluginRegistry.class.getClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.runtime",
					"Cannot create " + named.getAttribute("class"), e));
		}
	}

	/** The workspace: the folder given as osgi.instance.area, else ~/workspace. */
	public static File workspace() {
		String area = System.getProperty("osgi.instance.area", System.getProperty("user.home") + "/workspace");
		return new File(area.startsWith("file:") ? area.substring(5) : area).getAbsoluteFile();
	}
}
