/*
 * Stand-in for the Eclipse host: the base of a plug-in with a user interface.
 */
package org.eclipse.ui.plugin;

import java.io.IOException;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public abstract class AbstractUIPlugin extends Plugin {

	private PreferenceStore preferenceStore;
	private IDialogSettings dialogSettings;

	/** JFace's preference store on pref_store.ini in the plug-in's state folder. */
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			preferenceStore = new PreferenceStore(getStateLocation().append("pref_store.ini").toOSString());
			try {
				preferenceStore.load();
			} catch (IOException e) {
				// no preferences saved yet
			}
		}
		return preferenceStore;
	}

	public IDialogSettings getDialogSettings() {
		if (dialogSettings == null) {
			dialogSettings = new DialogSettings("Workbench");
		}
		return dialogSettings;
	}
}
