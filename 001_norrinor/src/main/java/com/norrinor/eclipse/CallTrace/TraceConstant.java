/*
 * Shared constants for the trace package. TraceBuffer reads the display widths to lay out its text
 * output, and switches on the entry type codes to choose how each buffer entry is printed. All
 * values are static finals; df0 is the only one that is an object rather than a primitive or
 * string.
 */
package com.norrinor.eclipse.CallTrace;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Public constants for the trace package.
 */
public class TraceConstant
implements Serializable {
	
	private static final long serialVersionUID = 42L;
	public static final String VERSION = "4.00.00";
	
	// Agent Jar: Defaults
	public static final String NATIVELIB = "jtrace";
	public static final boolean STOP_ALL_THREADS = false;

	public static final byte CMD_STOP = 0;	// Freeze TracePackage
	public static final byte CMD_RUN = 1;	// Trace any package.
	
	public static final int PRE_ALLOCATION_COUNT = 500;	// Initial number of trace entries to pre-allocate.
	
	
	// Display information formating offsets
	public static final int TRCDSP_LINE = 250;
	/**
	 * Text output left-pads the call level with spaces to this width, so level 3 prints as " 3".
	 */
	public static final int TRCDSP_LEVEL = 2;
	public static final int TRCDSP_EXIT_NO = 2;
	public static final int TRCDSP_METHOD = 57;
	public static final int TRCDSP_ENTER_TIME = 15;
	public static final int TRCDSP_DELTA_TIME = 6;

	/**
	 * TraceBuffer starts argument text at this column. It indents continuation lines with 87
	 * spaces and wraps after TRCDSP_LINE - 87 - 1 = 162 characters.
	 */
	public static final int TRCDSP_FIRST_METHOD_ARGUMENT = 87;
	
	//
	// Trace Entries
	//
	public static final int TRC_LVLS = 100;
	public static final int TRC_NAMES = 5;
	/**
	 * TraceBuffer skips type 0 and prints types 1 and 2 as call/exit lines and type 3 as a message
	 * line. Any other type, including 4 and 5, is dumped as an illegal entry.
	 */
	public static final byte TRC_NULL = 0;	//  Invalid
	public static final byte TRC_CALL = 1;
	public static final byte TRC_CALL_RET = 2;
	public static final byte TRC_ASCII = 3;
	public static final byte TRC_PROTOCOL = 4;
	public static final byte TRC_EXCP = 5;
	
	//
	// Define Trace Options
	//
	public static final int a_trace = 1;
	public static final int c_trace = 3;
	public static final int e_trace = 5;
	public static final int p_trace = 7;
	public static final int t_trace = 9;
	public static final int x_trace = 11;
	public static final int z_trace = 13;

	public static final int hooking = 256;
	/**
	 * Pads numbers to six digits with leading zeros, so 42 formats as "000042".
	 */
	public static final DecimalFormat df0 = new DecimalFormat("000000");

	// Strings used to easily yield xml terminology
	public static final String xmlLevel0 = "\n\n     ";
	public static final String xmlLevel1 = "\n        ";
	public static final String xmlLevel2 = "\n           ";
	public static final String xmlLevel3 = "\n              ";
	public static final String xmlLevel4 = "              ";
	public static final String xmlLevel9 = "\n     ";
}
