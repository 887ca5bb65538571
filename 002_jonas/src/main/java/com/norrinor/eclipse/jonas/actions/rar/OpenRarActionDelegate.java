/*
 * Unpacks a rar, war or jar the user picks into resourceAdapter/<name without extension> in the
 * project, then refreshes the project. Directory entries become directories, and other entries are
 * written by Zipper.unzip. Each entry's target goes through entryFile, which rejects paths that
 * resolve outside the unpack directory.
 */
package com.norrinor.eclipse.jonas.actions.rar;

import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.JonasProjectAbstractActionDelegate;
import com.norrinor.eclipse.jonas.utils.Zipper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.swt.widgets.FileDialog;

/**
* Delegate for Open a rar adapter in a JONAS project.
*/

public class OpenRarActionDelegate extends JonasProjectAbstractActionDelegate {
	
	/**
	 * Static, so the last browsed folder carries over to later invocations.
	 */
	static String pathFilter = null;
	static String[] filter = {"*.rar","*.war","*.jar"};	
	
	public boolean doActionOn(JonasProject prj) throws Exception {			

				
		FileDialog dialog = new FileDialog(JavaPlugin.getActiveWorkbenchShell());
		if (pathFilter != null) {
			dialog.setFilterPath(pathFilter);
		} 

		dialog.setFilterExtensions(filter);
		dialog.open();
				
		String fileName = dialog.getFileName();
		// Recorded before the cancel check, so even a cancelled dialog updates the remembered
		// folder.
		pathFilter = dialog.getFilterPath();		
		// dialog cancelled, no file selected
		if ((fileName == null)||(fileName.equals(""))) {
			return false;
		}
		boolean create = true;
		File raDir = prj.getProject().getLocation().append("resourceAdapter").toFile();
		if  (!raDir.exists()) {					
			create &= raDir.mkdir();
		}
	
		if (!create) {
			throw new IOException("Error until creation resource adapter directory");
		}	
							
		// All three filters have three-letter extensions, so dropping four characters strips the
		// dot and suffix: "pool.rar" gives "pool".
		File raFileDir = new File(raDir,fileName.substring(0,fileName.length()-4));
		if  (!raFileDir.exists()) {					
			create &= raFileDir.mkdir();
		}
		if (!create) {					
			throw new IOException("Error until creation file resource adapter directory");
		}					

		File rarFile =  new File(pathFilter,fileName);
		ZipFile zipFile = new ZipFile(rarFile);
		Enumeration<? extends ZipEntry> filesEntries = zipFile.entries();
		// The finally block closes the zip even when an entry fails to unpack or is rejected.
		try {
			while (filesEntries.hasMoreElements()) {
				ZipEntry zipEntry = filesEntries.nextElement();
				File entryFile = entryFile(raFileDir,zipEntry.getName());
				if (zipEntry.isDirectory()) {
					entryFile.mkdirs();
				} else {
					Zipper.unzip(zipEntry,zipFile,entryFile);
				}
			}				
		} finally {
			zipFile.close();
		}
			
		prj.getProject().refreshLocal(IResource.DEPTH_INFINITE,null);
			
		return false;
	}

	/**
	 * Both paths are made canonical, which resolves ".." and links. The result must be dir itself
	 * or lie below dir + separator, so an entry "../x" is rejected, and the trailing separator
	 * keeps a sibling such as "pool2" from matching the base "pool".
	 */
	private static File entryFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(base + File.separator)) {
			throw new IOException("Archive entry outside of the resource adapter directory: " + name);
		}
		return file;
	}
	

}
