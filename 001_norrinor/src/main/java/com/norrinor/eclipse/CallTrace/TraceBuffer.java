package com.norrinor.eclipse.CallTrace;

import com.norrinor.TracePackage.TraceUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Trace Buffer Management.
 */
class TraceBuffer
	implements Serializable
{
	private static final long serialVersionUID = 42L;
	private TraceEntry [] traceEntry;		// Trace Buffer
	private String spaceHeading;
	private int argsLen;
	private int argsPos;
	
	private long beforeLastExceptionTicks;
	private Exception beforeLastException = null;
	private long lastExceptionTicks;
	private Exception lastException = null;
	private boolean trimPackage;

	/**
	 * Trace Buffer Constructor
	 * 
	 * @param count	Initial number of Trace entries to add to the buffer
	 */
	TraceBuffer(int count)
	{
		traceEntry = new TraceEntry [count];
		for (int i=0; i<count; i++)
		{
			traceEntry[i] = new TraceEntry ();
		}
	}

	/**
	 * Allocate more trace entries
	 * 
	 * @param count	Number of trace entries to add to the buffer
	 */
	public void allocateMoreTraceEntries(int count)
	{
		// count must be at least the current length, or arraycopy throws
		// IndexOutOfBoundsException. Old entries keep their indexes, and the new slots get fresh
		// entries.
		TraceEntry [] newTraceEntry = new TraceEntry [count];
		for (int i=0; i<count; i++)
		{
			newTraceEntry[i] = new TraceEntry ();
		}

		// preserve old entries
		System.arraycopy(traceEntry, 0, newTraceEntry, 0, traceEntry.length);

		traceEntry = newTraceEntry;
	}

	/**
	 * @return the trace Buffer
	 */
	public TraceEntry [] getTraceBuffer ()
	{
		return traceEntry;
	}
	
	public TraceEntry getTraceEntry (int traceEntryIndex)
	{
		return traceEntry[traceEntryIndex];
	}

	/**
	 * Perform a trace analysis of Call/Exit 
	 * 
	 * @param out output stream
	 * @param nbTrobj number of trace entries retained
	 * @param bufferIndex index of the first entry prior wrap-aroud (if any)
	 * @param traceSize Size of the trace buffer
	 */
	public void displayTextTraces (PrintWriter out, int nbTrobj, int bufferIndex, int traceSize)
	{
		trimPackage = true;
		lastException = null;
		beforeLastException = null;
		
		argsPos  = TraceConstant.TRCDSP_FIRST_METHOD_ARGUMENT;
		// Arguments start at column 87, so 250 - 87 - 1 = 162 columns remain per line.
		// spaceHeading is 87 spaces and indents continuation lines.
		argsLen = TraceConstant.TRCDSP_LINE - argsPos - 1;

		spaceHeading = "";
		for (int i=0; i<argsPos; i++) spaceHeading += " ";
		
		int entryNum = 0;
		int traceIndex = bufferIndex;
		// Walks traceSize slots circularly from bufferIndex, the oldest one, wrapping to 0. With
		// traceSize 500 and bufferIndex 498 it visits 498, 499, 0 … 497. traceSize must not exceed
		// the array length. nbTrobj is never changed here, so a negative value skips the whole
		// buffer.
		for (int index=1; (index<=traceSize) && (nbTrobj>=0); index++)
		{
			switch (traceEntry[traceIndex].getType ())
			{
				case TraceConstant.TRC_NULL:
					break;
					
				case TraceConstant.TRC_CALL:
				case TraceConstant.TRC_CALL_RET:
					entryNum++;
					
					// Process Call/Exit Entry
					if (traceEntry[traceIndex].getReturnException () != null)
					{
						// The scan runs from the oldest entry to the newest, so each exception met
						// becomes the last one, and the last one before it, if different, the one
						// before last.
						if (traceEntry[traceIndex].getReturnException () != lastException)
						{
							beforeLastExceptionTicks = lastExceptionTicks;
							beforeLastException = lastException;
						}
						lastExceptionTicks = traceEntry[traceIndex].getTicksEnter ();
						lastException = traceEntry[traceIndex].getReturnException ();
					}
					displayTextCallExitTraceEntry (out, traceEntry[traceIndex]);
					break;

				case TraceConstant.TRC_ASCII:
					entryNum++;
					displayTextAsciiTraceEntry (out, traceEntry[traceIndex]);
					break;

				default:
					// Types other than null, call, call-return and ASCII, such as TRC_PROTOCOL and
					// TRC_EXCP, are reported as illegal entries.
					dumpTraceEntry (out, traceEntry[traceIndex], traceIndex);
					break;
			}
			traceIndex++;
			if (traceIndex >= traceSize) traceIndex = 0;
		}
		
		if (entryNum == 0)
		{
			out.print ("\n\n                  No  Call/Exit Trace Found\n");
		}
		else
		{
			out.print ("\n\n*** Trace Buffer Display Finished ***\n");
		}
		
		// Display Exceptions Stack if exists
		displayExceptionsStack(out);
	}
	
	/**
	 * Convert to xml a trace analysis of Call/Exit 
	 * 
	 * @param out output stream
	 * @param nbTrobj number of trace entries retained
	 * @param bufferIndex index of the first entry prior wrap-aroud (if any)
	 * @param traceSize Size of the trace buffer
	 */
	public void displayXmlTraces (PrintWriter out, int nbTrobj, int bufferIndex, int traceSize)
	{
		int lastLevel = -1;
		
		trimPackage = true;
		
		argsPos  = TraceConstant.TRCDSP_FIRST_METHOD_ARGUMENT;
		argsLen = TraceConstant.TRCDSP_LINE - argsPos - 1;

		spaceHeading = "";
		for (int i=0; i<argsPos; i++) spaceHeading += " ";
		
		// Display Call/Exit traces in xml format
		int traceIndex = bufferIndex;
		for (int index=1; (index<=traceSize) && (nbTrobj>=0); index++)
		{
			switch (traceEntry[traceIndex].getType ())
			{
				case TraceConstant.TRC_NULL:
					break;
					
				case TraceConstant.TRC_CALL:
				case TraceConstant.TRC_CALL_RET:
					// Process Call/Exit Entry
					int currentLevel = traceEntry[traceIndex].getLevel();
					// Looked up before printing because the XML writer leaves this element open
					// only when the next call is deeper.
					int nextLevel = getNextCallLevel(traceIndex, nbTrobj, traceSize);
					displayXmlCallExitTraceEntry (out, traceEntry[traceIndex], lastLevel, currentLevel, nextLevel);
					lastLevel = currentLevel;
					break;

				case TraceConstant.TRC_ASCII:
					displayXmlAsciiTraceEntry (out, traceEntry[traceIndex]);
					break;

				default:
					dumpTraceEntry (out, traceEntry[traceIndex], traceIndex);
					break;
				}
			traceIndex++;
			if (traceIndex >= traceSize) traceIndex = 0;
		}	// for each entry
		
		// Close the entry-call elements still open
		while (lastLevel > 0)
		{
			out.print ("</entry-call>");
			lastLevel --;
		}
	} // displayXmlTraces

	/**
	 * Find the call level of the nextCall.
	 * This method is used to display XML entry-call in the right order
	 * @param traceEntryIndex
	 * @param newestIndex index of the newest entry
	 * @param bufferSize
	 * @return level of the nextCall or -1
	 */
	private int getNextCallLevel(int traceEntryIndex, int newestIndex, int bufferSize)
	{
		// Scans forward circularly, skipping non-call entries, and stops at the newest entry.
		// Returns -1 when no later call entry exists.
		int nextCallTraceIndex = traceEntryIndex;
		while (nextCallTraceIndex != newestIndex)
		{
			nextCallTraceIndex++;
			if (nextCallTraceIndex >= bufferSize) nextCallTraceIndex = 0;
			if (traceEntry[nextCallTraceIndex].getType() == TraceConstant.TRC_CALL)
				return traceEntry[nextCallTraceIndex].getLevel();
			if (traceEntry[nextCallTraceIndex].getType() == TraceConstant.TRC_CALL_RET)
				return traceEntry[nextCallTraceIndex].getLevel();
		}
		return -1; // nothing
	}

	private void displayTextAsciiTraceEntry (PrintWriter out, TraceEntry traceEntry)
	{
		String str = "\n";
		
		// Display Trace Label or <space> ...
		str += "A     ";
		
		// Display Method Name	
		str += TraceUtil.formatFunctionName (traceEntry.getClassAndMethodName());
		
		// Display Enter Time
		str += TraceUtil.formatTimeEnter (traceEntry.getTicksEnter());

		// Display time delta
		str += ("," + TraceUtil.formatTimeDelta(traceEntry));
		
		String message = traceEntry.getArgumentsOrMessage ();
		if (message == null) {
				out.print (str);
				out.flush ();	
				return;
		}
		// Display message
		int messageLength = message.length ();
		char [] data = new char[messageLength];
		message.getChars (0 /* beginning from */,
						  messageLength /* end */,
						  data /* dest */,
						  0 /* beginning at */);
		
		boolean lineFolded = false;
		int column = 1;
		
		// cut message if not fitting page width
		for (int i=0; i<messageLength; i++) {
			if ((data[i]=='\r') || (data[i]=='\n')) {
				str += (data[i] + spaceHeading);
				column = 1;
				lineFolded = true;
				continue;
			}
			// The character that reaches argsLen is printed before the break, so each folded line
			// holds 162 characters. An embedded CR or LF also restarts the column count.
			if (column >= argsLen) {
				str += (data[i] + "\n" + spaceHeading);
				column = 1;
				lineFolded = true;
			}
			else {
				str += (data[i]);
				column++;
			}
		}
		// A trailing newline is added only when the message spanned several lines.
		if (lineFolded)
			str += "\n";
		out.print (str);
		out.flush ();
	}
	
	/**
	 * Escapes the characters that may not stand in an XML attribute value.
	 */
	private static String escapeXml(String work)
	{
		// Ampersand is replaced first so that the entities produced by the later replacements
		// are not escaped again.
		work = work.replaceAll("&", "&amp;");		// Replace ampersand into &amp;
		work = work.replaceAll("\"", "&quot;");		// Replace double quote into &quot;
		work = work.replaceAll("<", "&lt;");			// Replace less than into &lt;
		work = work.replaceAll(">", "&gt;");			// Replace greater than into &gt;
		return work;
	}

	/**
	 * Write an ASCII trace entry to the specified output stream.
	 * 
	 * @param out output stream
	 * @param traceEntry trace entry to display
	 */
	private void displayXmlAsciiTraceEntry (PrintWriter out, TraceEntry traceEntry)
	{
		String traceLine = "\n    <entry-ascii";

		// Display Method Name	
		String work = traceEntry.getClassAndMethodName();
		if (work != null) {
			work = escapeXml(work);
			traceLine += " trace-label=\"" + work + "\"";
		}
		else {
			traceLine += " trace-label=\"\"";
		}
		
		// Display Enter Time
		traceLine += " enter-time=\"" + TraceUtil.formatTimeEnter (traceEntry.getTicksEnter ()) + "\"";

		// Display message
		work = traceEntry.getArgumentsOrMessage ();
		if (work != null) {
			work = escapeXml(work);
			traceLine += " trace-message=\"" + work + "\"";
		}
		else {
			traceLine += " trace-message=\"\"";
		}

		traceLine += ("></entry-ascii>");
		out.print (traceLine);
		out.flush ();	
	} // displayXmlAsciiTraceEntry
	
	/**
	 * Write a Call/Exit trace entry to the specified output stream.
	 * 
	 * @param out output stream
	 * @param traceEntry trace entry to display
	 */
	private void displayTextCallExitTraceEntry (PrintWriter out, TraceEntry traceEntry)
	{
		String str = "\n";
		
		// Process Call/Exit Entry - Display Runtime Call Trace <level> [exit-no] 
		String levelF = "" + traceEntry.getLevel();
		int len = levelF.length();
		// Left-pads the level to TRCDSP_LEVEL (2) columns, so 7 becomes " 7". Wider levels are not
		// cut.
		for (int f=0; f<(TraceConstant.TRCDSP_LEVEL-len); f++) {
			levelF = " " + levelF;
		}
		str += (levelF + " ");
		str += (traceEntry.getExitNoString() + " ");
		
		// Process Method Name
		str += TraceUtil.formatFunctionName (traceEntry.getClassAndMethodName());
		
		// Process Enter Time
		str += TraceUtil.formatTimeEnter (traceEntry.getTicksEnter());

		// Process Delta Time
		str += ("," + TraceUtil.formatTimeDelta(traceEntry));
		
		// Process Argument(s)
		String Arguments = traceEntry.getArgumentsOrMessage ();
		Arguments = trimPackageNames(Arguments);
		str = printVarField (str, "(" + Arguments + ") ");

		// Process Return Value
		String returnValue = traceEntry.getReturnValue ();
		if (returnValue != null) {
			returnValue = trimPackageNames(returnValue);
			str = printVarField (str, "[" + returnValue + "]");
		}

		// Display - whole call+exception in one output
		out.print (str);
		// Display - exception name of exception thrown if any
		if (traceEntry.getReturnException () != null)
		{
			out.print (" {" + traceEntry.getReturnException().getClass() + "}");
			// Drops one space so the "X" marker plus 86 spaces keeps the message at column 87.
			// This relies on displayTextTraces having filled spaceHeading.
			out.print ("\nX" + spaceHeading.substring (1) +
					traceEntry.getReturnException().getMessage());
		}
		out.flush ();
	} // displayTextCallExitTraceEntry
	
	/**
	 * Write a Call/Exit trace entry to the specified output stream.
	 * 
	 * @param out output stream
	 * @param traceEntry trace entry to display
	 */
	private void displayXmlCallExitTraceEntry (PrintWriter out,
			TraceEntry traceEntry, int lastLevel,
			int currentLevel, int nextLevel)
	{
		// Process Call/Exit Entry - Display Runtime Call Trace <level> [exit-no] 
		if ((lastLevel == -1) && (currentLevel>0)) {
			// Begin of trace with offset
			out.print ("\n    ");
			for (int i=0; i<currentLevel; i++) {
				out.print ("<entry-call call-level=\"" + i + "\">");
			}
		}
		// lastLevel is a copy, so these closes do not change the caller's count. The caller tracks
		// depth through currentLevel.
		while (currentLevel < lastLevel) {
			// Close xml previous level
			out.print ("</entry-call>");
			lastLevel --;
		}
		
		String traceLine = "";
		traceLine += "\n    <entry-call ";
		
		// Display level
		traceLine += (" call-level=\"" + traceEntry.getLevel() + "\"");
		
		// Display exit no
		traceLine += (" exit-number=\"" + traceEntry.getExitNoString() + "\"");
		
		// Process Method Name
		String work = traceEntry.getClassAndMethodName();
		work = escapeXml(work);
		traceLine += (" method-name=\"" + work + "\"");
		
		// Process Enter Time
		traceLine += (" enter-time=\"" + TraceUtil.formatTimeEnter (traceEntry.getTicksEnter ()) + "\"");

		// Process Delta Time
		traceLine += (" time-delta=\"" + TraceUtil.formatTimeDelta(traceEntry) + "\"");
		
		// Process Argument(s)
		work = traceEntry.getArgumentsOrMessage ();
		if (work != null) {
			work = escapeXml(work);
			traceLine += (" arguments=\"(" + work + ")\"");
		}
		else {
			traceLine += " arguments=\"( )\"";
		}

		// Display Return Value
		work = traceEntry.getReturnValue ();
		if (work != null) {
			work = escapeXml(work);
			traceLine += (" return-value=\"[" + work + "]\"");
		}

		// Close 1st entry-call definition
		traceLine += ">";
		out.print (traceLine);
		
		// Display exception name of exception thrown if any
		Exception ex = traceEntry.getReturnException ();
		if (ex != null) {
			String exceptionClass = ex.getClass().getName();
			String exceptionMessage = escapeXml("" + ex.getMessage());
			// Get the stack trace
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ex.printStackTrace(new PrintStream(baos));
			String exceptionStack = baos.toString();
			// Replace some xml characters
			exceptionStack = exceptionStack.replace("&", "&amp;");
			exceptionStack = exceptionStack.replace("<", "&lt;");
			exceptionStack = exceptionStack.replace(">", "&gt;");
			String exceptionXml =
					"\n    <exception class=\"" + exceptionClass + "\" message=\"" + exceptionMessage + "\">" +
					exceptionStack +
					"    </exception>";
			out.print (exceptionXml);
		}
		// Close 2nd entry-call definition
		if (nextLevel <= currentLevel) {
			out.print ("</entry-call>");
		}
		out.flush ();
	} // displayXmlCallExitTraceEntry

	/**
	 * Wrong trace entry found
	 * 
	 * @param out output stream
	 * @param traceEntry Trace entry
	 * @param traceEntryIndex index of Trace entry inside buffer
	 */
	private void dumpTraceEntry (PrintWriter out, TraceEntry traceEntry, int traceEntryIndex)
	{
		out.print ("\nDTRACE: Illegal Trace Entry Detected" + "\n");
		out.println ("Trace Entry Index=" + traceEntryIndex);
		out.println ("Type=" + traceEntry.getType () +
			", Level=" + traceEntry.getLevel () +
			", ExitNo=" + (traceEntry.getExitNo() & 0xff));
		out.println ("Method=" + traceEntry.getClassAndMethodName() +
			", TicksEnter=" + traceEntry.getTicksEnter());
		out.flush ();
	}
	
	/**
	* Display exceptions stack found if any during buffer investigation.
	* Text format.
	* 
	 * @param out output stream
	 */
	private void displayExceptionsStack(PrintWriter out)
	{
		if (lastException == null)
		{
			out.print ("\n\n*** No exceptions found within trace buffer history.\n"); 
			return;
		}

		// Print last exception stack obtained
		String exceptionTime = TraceUtil.formatTimeEnter (lastExceptionTicks);
		out.print ("\n\n*** Stack for last traced exception caught by method entered at " + exceptionTime + "\n");
		lastException.printStackTrace(out);
		if (lastException instanceof Throwable)
		{
			Throwable e = lastException.getCause();
			if (e != null)
				out.println ("\n     Last exception thrown by: " + e);
			else
				out.println ("\n     No cause found for last exception");
		}

		// Print stack of exception just before last captured
		// If there is not another exception, finish there
		if (beforeLastException == null) return;
		
		// If the same execption is seen by several methods
		// we don't want to display it twice
		if (beforeLastException.equals(lastException)) return;

		exceptionTime = TraceUtil.formatTimeEnter (beforeLastExceptionTicks);
		out.print ("\n\n*** Stack for before last traced exception caught by method entered at " + exceptionTime + "\n");
		beforeLastException.printStackTrace(out);
		if (beforeLastException instanceof Throwable)
		{
			Throwable e = beforeLastException.getCause();
			if (e != null)
				out.println ("\n     Previous exception thrown by: " + e);
			else
				out.println ("\n     No cause found for previous exception");
		}
	}

	/**
	* Output trace entry argument string or return value.<br>
	* Cuts variable field string (if necessary) into separate line pieces
	* and prepend each new line with the title center header string.
	* 
	* @param out
	* @param varStr variable field string
	* @return out + the current var field string
	*/
	private String printVarField(String out, String varStr)
	{
		if (varStr == null) return out;
		
		int lineMax = argsLen;
		
		int varStrSize = varStr.length();
		
		while (varStrSize != 0)
		{			
			// Each pass emits at most argsLen characters. A string exactly argsLen long still gets
			// a break with an indent after it.
			int cr = varStr.indexOf('\n');
			if (cr == -1) // end of line not found
			{
				// out add sub strings starting at index 0 until the end of the string
				out += varStr.substring (0, Math.min(lineMax,varStrSize));				

				// if end of string is not reache when displaying with the maximum line,
				// remaining string must be split
				if (varStrSize >= lineMax)
				{
					out += ("\n" + spaceHeading);
				}
				// reduce string with remaing words to split for the last
				varStr = varStr.substring (Math.min(lineMax, varStrSize));
			}
			else  // end of line found
			{
				// out add sub string starting at index 0 until the end of the string
				out += varStr.substring (0, Math.min(lineMax,cr));
				
				// out of line remaing is new line splitten
				out += ("\n" + spaceHeading);
				
				// The newline is consumed only if it fell inside this chunk. Otherwise the cut is
				// at lineMax, and the newline is handled on the next pass.
				if (cr < lineMax) cr++;  // skip the end of line character itself
				varStr = varStr.substring (Math.min(lineMax,cr));
			}
			
			varStrSize = varStr.length();
			lineMax = argsLen;
		}
		
		return (out);		
	}

	/**
	* Trim package names in the input string
	* representing the list of arguments
	* in the display format: <space><argument>
	*  
	* @param args string of arguments separated with a space
	* @return string of arguments separated with a space
	*/
	private String trimPackageNames(String args)
	{
		if (args == null) return "";

		String newArgs = "";
		// Parse the string, using the java provided tokenizer
		StringTokenizer parser = new StringTokenizer(args, " ");
		try {
			while (parser.hasMoreTokens())
			{
				String token = parser.nextToken ();
				
				// Transform token suffixed by a user integer label e.g.: 'String===1'
				int userLabel = token.indexOf("===");
				if (userLabel == -1) {
					// Keep token unchanged
					newArgs += " ";
					newArgs += token;
					continue;
				}
				// Drops two of the three '=' signs, so "a===java.lang.Object@1f" becomes
				// "a=java.lang.Object@1f".
				token = token.substring(0, userLabel) + token.substring(userLabel + 2);
	
				// Store token unchanged if requested
				if (trimPackage == false)
				{
					newArgs += " ";
					newArgs += token;
					continue;
				}
				
				// Parsing accordingly Java signature token format
				int beforeAddrHeader = token.lastIndexOf('@');
				if (beforeAddrHeader == -1)
				{
					// Keep token unchanged
					newArgs += " ";
					newArgs += token;
					continue;
				}
	
				String thisArgHeader = "";
				String thisArgTrailer = "";
				// Find starting index after the last dot a following character
				int startTrailer = token.lastIndexOf('.');
				if (startTrailer != -1)
				{
					thisArgTrailer = token.substring(startTrailer + 1);
					
					// Find the first '='
					int startHeader = token.indexOf('=');
					if (startHeader != -1)
					{
						thisArgHeader = token.substring(0, startHeader + 1);
					}
				}
				else
				{
					// No package name: keep token unchanged
					thisArgTrailer = token;
				}
				
				newArgs += " ";			// Separator
				newArgs += thisArgHeader;	// Args Header
				newArgs += thisArgTrailer;	// Args Trailer - @hex-hashcode
			}
		} catch (NoSuchElementException e) {
			System.out.println("[display] NoSuchElementException=" + e);
		}
		if (newArgs.length() > 0) return newArgs.substring(1);	// Remove first separator
		else return newArgs;
	}

}
