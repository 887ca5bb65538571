/*
 * Asks for a resource adapter name and builds a skeleton under the project's "resourceAdapter"
 * directory. It creates that directory if needed, then name/META-INF inside it, and copies the
 * ra.xml and jonas-ra.xml templates there. A directory that cannot be created raises an
 * IOException, and a cancelled or empty name changes nothing.
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.JonasPluginResources;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;
import com.norrinor.eclipse.jonas.utils.FileUtil;
import com.norrinor.eclipse.jonas.utils.TemplateDirUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.InputDialog;

/**
* Delegate of the Rar create action.
*/

public class CreateRarActionDelegate extends JonasProjectAbstractActionDelegate {
	
	public boolean doActionOn(JonasProject prj) throws Exception {
			
		
		//Ask the name of the rar file 
		InputDialog dialog = new InputDialog(JavaPlugin.getActiveWorkbenchShell(),JonasPluginResources.JONAS_RAR_CREATION_LABEL,JonasPluginResources.JONAS_RAR_NAME_LABEL,null,null);
		dialog.open();
		String rarName = dialog.getValue();
		// dialog cancelled or no name given
		if ((rarName == null)||(rarName.equals(""))) {
			return false;
		}
		
		// Accumulates mkdir results with &=, so a failed creation remains false for every later
		// check.
		boolean create = true;
	
		File raDir = prj.getProject().getLocation().append("resourceAdapter").toFile();
		if (!raDir.exists()) {					
			create &= raDir.mkdir();
		}
		if (!create) {
			throw new IOException("Error until creation resource adapter directory");
		}				
		// For the name "myra" this is resourceAdapter/myra/META-INF; mkdirs creates both missing
		// levels in one call.
		File raNewDir = new File(raDir,rarName+File.separator+"META-INF");
		if (!raNewDir.exists()) {					
			create &= raNewDir.mkdirs();
		}
		if (!create) {
			throw new IOException("Error until creation specific resource adapter directory");
		}				
							
		//Add the jonas-ra.xml/ra.xml
		FileUtil.copy(new File(TemplateDirUtil.getTemplateDir().concat(File.separator).concat("ra.xml")), 
							new File(raNewDir + File.separator + "ra.xml"));
		FileUtil.copy(new File(TemplateDirUtil.getTemplateDir().concat(File.separator).concat("jonas-ra.xml")), 
				new File(raNewDir + File.separator + "jonas-ra.xml"));
		// The files were written through java.io, so the workspace has to be refreshed before it
		// shows them.
		prj.getProject().refreshLocal(IResource.DEPTH_INFINITE,null);
			
		return false;
	}

}
