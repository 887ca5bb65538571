package com.norrinor.eclipse.jonas.utils;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;

/**
 * Builds resource adapter archives.
 */
public class RarManagement {

	/**
	 * Packs the folder's files into {@code <folder name>.rar} in the JOnAS base's rars folder,
	 * where the server's admin command finds it by that name.
	 *
	 * @param folder the resource adapter's folder on this machine
	 * @param project the project that holds the folder
	 */
	public static void buildRarFile(String folder, IProject project) throws IOException {
		File source = new File(folder);
		File rars = new File(JonasLauncherPlugin.getDefault().getBaseDir(), "rars");
		rars.mkdirs();
		try (ZipOutputStream rar = new ZipOutputStream(new FileOutputStream(new File(rars, source.getName() + ".rar")))) {
			add(rar, source, "");
		}
	}

	private static void add(ZipOutputStream rar, File folder, String prefix) throws IOException {
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				add(rar, file, prefix + file.getName() + "/");
			} else {
				rar.putNextEntry(new ZipEntry(prefix + file.getName()));
				Files.copy(file.toPath(), rar);
				rar.closeEntry();
			}
		}
	}
}
