package com.norrinor.eclipse.CallTrace;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The call trace plug-in. On start it puts the stylesheet that the XML trace file names in the
 * plug-in's state folder, beside the trace file.
 */
public class CallTracePlugin extends Plugin {
	/** plugin name for use in traces */
	public static String myPlugin = "com.norrinor.eclipse.CallTrace";

	public void start(BundleContext context) throws Exception {
		super.start(context);
		try (InputStream xsl = CallTracePlugin.class.getResourceAsStream("/BrowserTraceDisplay.xsl")) {
			Files.copy(xsl, getStateLocation().append("BrowserTraceDisplay.xsl").toFile().toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
