package com.norrinor.eclipse.jonas.utils;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Where the plug-in keeps its templates.
 */
public class TemplateDirUtil {

	/** The plug-in's templates folder, with the descriptors that a new resource adapter starts from. */
	public static String getTemplateDir() throws URISyntaxException {
		return new File(TemplateDirUtil.class.getResource("/templates").toURI()).getPath();
	}
}
