package com.norrinor.eclipse.jonas.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Archive helpers.
 */
public class Zipper {

	/** Writes the archive entry's content to the file, making its folders. */
	public static void unzip(ZipEntry entry, ZipFile zipFile, File target) throws IOException {
		target.getParentFile().mkdirs();
		try (InputStream in = zipFile.getInputStream(entry)) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
