/*
 * Holds two fixed label strings: one for creating a resource adapter and one for asking its name.
 */
package com.norrinor.eclipse.jonas;

/**
 * Labels of the plug-in's dialogs.
 */
public class JonasPluginResources {

	public static final String JONAS_RAR_CREATION_LABEL = "Create a resource adapter";
	public static final String JONAS_RAR_NAME_LABEL = "Name of the resource adapter:";
}
