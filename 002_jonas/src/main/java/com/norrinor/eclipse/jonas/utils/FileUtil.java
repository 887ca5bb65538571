package com.norrinor.eclipse.jonas.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtil {

	/** Copies the file, replacing the target. */
	public static void copy(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Writes the text to the file, replacing what it held. */
	public static void toTextFile(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes());
	}
}
