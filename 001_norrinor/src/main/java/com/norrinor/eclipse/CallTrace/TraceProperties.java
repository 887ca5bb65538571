package com.norrinor.eclipse.CallTrace;

import java.util.Properties;

/**
 * Default trace options, the values that the plug-in's .options file lists. They are used where
 * the Eclipse debug options give no value.
 */
public class TraceProperties {

	public Properties getTraceProperties() {
		Properties defaults = new Properties();
		defaults.setProperty("com.norrinor.eclipse.CallTrace/TraceEventsBuffered", "1000");
		defaults.setProperty("com.norrinor.eclipse.CallTrace/TraceFileName", "CallTrace");
		defaults.setProperty("com.norrinor.eclipse.CallTrace/TraceDisplayViewer", "Text");
		defaults.setProperty("com.norrinor.eclipse.CallTrace/TraceDisplayAppendFlag", "false");
		return defaults;
	}
}
