/*
 * RGB colours for the XML editor's highlighting: purple comments, grey processing instructions,
 * navy strings, black default text and green tags.
 */
package com.norrinor.eclipse.CallTrace.editors.xml;

import org.eclipse.swt.graphics.RGB;

/**
 * Colors for the XML Editor
 */
public interface IXMLColorConstants {
	final static RGB XML_COMMENT =		new RGB(128, 0, 128);
	final static RGB PROC_INSTR = 		new RGB(128, 128, 128);	
	final static RGB STRING = 			new RGB(0, 0, 128);	
	final static RGB DEFAULT = 			new RGB(0, 0, 0);	
	final static RGB TAG = 				new RGB(0, 128, 0);
}
