package com.norrinor.eclipse.CallTrace.editors.xml;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Gives the editor's colours, one Color per RGB.
 */
public class ColorManager {
	private final Map<RGB, Color> colors = new HashMap<>();

	public Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, Color::new);
	}
}
