package com.norrinor.eclipse.CallTrace.editors.xml;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * XML white space: blanks, tabs and line ends.
 */
public class XMLWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
}
