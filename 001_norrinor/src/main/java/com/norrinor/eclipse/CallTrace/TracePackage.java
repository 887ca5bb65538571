package com.norrinor.eclipse.CallTrace;

import com.norrinor.TracePackage.TraceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Singleton call-trace recorder. Each thread records into its own TraceControl, and the trace
 * commands are shared by all threads. Immediate-trace mode prints each call straight to the
 * immediate output and skips the buffers.
 */
public class TracePackage implements Serializable {
    private static final long serialVersionUID = 42L;

//	GLOBAL

	// tracePackage (singleton instance of TracePackage)
	private static TracePackage tracePackage = null;

	// traceCommand (stores trace commands, same for all threads)
	private TraceCommand traceCommand = null;

	// traceControl (entry in Vector traceControlVector, unique for each thread)
	// one object of type TraceControl created in constructor for main thread
	// TraceControls created for other threads on their first trace call
	private Vector traceControlVector = null;

	/**
	 * Only ever set to true, in getTraceProperty. Once a Browser viewer has been seen, it stays
	 * true for the life of the class.
	 */
	private static boolean xmlDisplayFormat = false;  // update in getTraceProperty()


//	ATTRIBUTES (Non-global)

	// count (number of trace entries in trace buffer)
	private int count = -1;

	/**
	 * Counts calls made past the level cap so that only the first one is reported. This field is
	 * shared by every thread.
	 */
	private int maxLevel = 0;
	
	// ENTITY OPERATIONS AND METHODS

	// get Trace Package instance
	public static synchronized TracePackage getTracePackage() {
		// Lazy creation, locked so that threads asking at once share one instance. A missing or
		// non-numeric TraceEventsBuffered property makes new Integer throw NumberFormatException.
		if (tracePackage == null) {
			String traceCountStr = getTraceProperty("TraceEventsBuffered");
			int traceCount = new Integer(traceCountStr);
			// Assigned even when the count is zero or less. That instance has no control vector,
			// because the constructor returns before creating one.
			tracePackage = new TracePackage(traceCount);
		}  
		return tracePackage;
	}

	// Get trace property by property name
	public static String getTraceProperty(String propertyName) {
		// Get trace base directory (Plugin State Location)
		Bundle callTrace = Platform.getBundle("com.norrinor.eclipse.CallTrace");
		String traceFileDir = Platform.getStateLocation(callTrace).toFile().toString();
		
		// The directory comes from the bundle state location, not from the debug options.
		if (propertyName.equals("TraceFileDir")) {
			return traceFileDir;
		}

		String pName = propertyName;

		// TraceFilePath has no option of its own. It is built from TraceFileName plus the
		// extension, joined to the state directory.
		if (pName.equals("TraceFilePath")) {
			pName = "TraceFileName";
		}
		
		// get trace property
		String propertyValue = Platform.getDebugOption("com.norrinor.eclipse.CallTrace/"+pName);

		//set default properties from TraceProperties if none passed from Eclipse environment
		if (propertyValue == null) {
			//create properties
			TraceProperties tProps = new  TraceProperties();
			// Defaults are only consulted when the Eclipse debug options have no value for this
			// name.
			Properties defaultProps = tProps.getTraceProperties();
			propertyValue = defaultProps.getProperty("com.norrinor.eclipse.CallTrace/"+pName); 
		}

		if (pName.equals("TraceFileName")) {
			// Recursive lookup. A Browser viewer switches the whole package to XML output.
			String traceDisplayViewer = getTraceProperty("TraceDisplayViewer");

			if (traceDisplayViewer.equalsIgnoreCase("Browser")) {
				xmlDisplayFormat = true;
			}
			
			if (xmlDisplayFormat) {
				// For example, TraceFileName "trace" gives "trace.xml", and TraceFilePath gives
				// "<state dir>/trace.xml".
				propertyValue = propertyValue + ".xml";              
			}
			else  {
				propertyValue = propertyValue + ".txt";             
			}
		}

		if (propertyName.equals("TraceFilePath")) {
			propertyValue = new File(traceFileDir,propertyValue).toString();
		}

		return propertyValue;
	}

	// constructor
	public TracePackage(int count) {
		this.count = count;
		if (traceCommand == null) {
			traceCommand = new TraceCommand();
		}

		// zero count leaves trace package off
	    if (count <= 0) {
	        return;
	    }

	    try {
			traceControlVector = new Vector();
			// Creates the control for the constructing thread. Other threads get theirs on their
			// first trace call.
			setTraceControl();
	   		traceCommand.setTracePackageState(true);
	    }
	    catch (Exception e) {
			System.err.println("[TracePackage] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
	        return;
		}

		// Only reached when setup succeeded.
		tracePackage = this;
	}

	// atrace - put message into trace. (current trace level)
	public void atrace(String message) {
		atrace (null, message);
	}
	
	public synchronized void atrace(String label, String message) {

//		Return immediately if trace package is off
		if (!traceCommand.getTracePackageState() && !traceCommand.getImmediateTrace()) {
			return;
		}

//		Trace the message	
		
		try {
	        long currentTicks = TraceUtil.getCurrentTicks();

	        // ImmediateTrace Processing
	        if (traceCommand.getImmediateTrace()) {
	            // Immediate mode runs even when the package state is off, and it never touches the
	            // buffer.
	            long tid = Thread.currentThread().getId();

	            if (label == null) {
	            	traceCommand.getImmediateOut().println(TraceUtil.formatTimeEnter(currentTicks) + " [" +
	            			TraceConstant.df0.format(tid) + "] [A] " + message);
	            }
	            else {
	            	traceCommand.getImmediateOut().println(TraceUtil.formatTimeEnter(currentTicks) + " [" +
	            			TraceConstant.df0.format(tid) + "] [A] " + label + ", message=" + message);
	            }
	            return;
	        }

	        // Put message into trace buffer
	        TraceControl traceControl = getTraceControl();
	        
//			 If tracing is off for this thread, discard trace data
	        if (traceControl.getState() == TraceConstant.CMD_STOP) {
	            return;
	        }

	        // Put message into trace buffer
	        traceControl.setSubstate(TraceConstant.a_trace);

	        TraceBuffer traceBuffer = traceControl.getTraceBuffer();
	        int traceEntryIndex = traceControl.nextTraceEntryIndex();
	        traceControl.setTraceEntryIndex(traceEntryIndex);
	        TraceEntry traceEntry = traceBuffer.getTraceEntry(traceEntryIndex);
	        traceEntry.setTicksEnter(currentTicks);
	        traceEntry.setType(TraceConstant.TRC_ASCII);                    // message entry
	        traceEntry.setClassAndMethodName(label);
	        traceEntry.setReturnValue(null);
	        traceEntry.setReturnException(null);
	        traceEntry.setArgumentsOrMessage(message);
	        // Message entries are always stored at level 0, whatever the current call depth.
	        traceEntry.setLevel(0);

	        traceControl.setSubstate(0);
		}
		catch (Exception e) {
			System.err.println("[atrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
		}
		return;
	}

	// ctrace - start a new level
	public void ctrace(String entity) {
		ctrace(entity, null);
	}
	
	public synchronized void ctrace(String entity, String arguments) {

		TraceControl traceControl = null;

//		Return immediately if trace package is off
		if (!traceCommand.getTracePackageState() && !traceCommand.getImmediateTrace()) {
			return;
		}

		try {

		// Trace entity with arguments
	        long currentTicks = TraceUtil.getCurrentTicks();

            if (traceCommand.getImmediateTrace()) {
                long tid = Thread.currentThread().getId();
                if (arguments == null) {
                	traceCommand.getImmediateOut().println(TraceUtil.formatTimeEnter(currentTicks) + " [" +
                			TraceConstant.df0.format(tid) + "] [C] " + entity + " ()");
                }
                else {
                	traceCommand.getImmediateOut().println(TraceUtil.formatTimeEnter(currentTicks) + " [" +
                			TraceConstant.df0.format(tid) + "] [C] " + entity + " (" + arguments + ")");
                }
                return;
            }

			traceControl = getTraceControl();

//			 If tracing is off for this thread, discard trace data
		    if (traceControl.getState() == TraceConstant.CMD_STOP) {
		        return;
		    }

		    // The level is pushed even past the cap. Each matching etrace then pops it, and those
		    // pops are absorbed by etrace's own >= 100 check.
		    int level = traceControl.pushLevel();
		    if (level >= TraceConstant.TRC_LVLS) {
		    	// report only the first call beyond the maximum level
		    	if (maxLevel++ == 0) {
					String msgbuf = "Max trace level exceeded, " + traceControl.getLevel() + "-" + entity;
			        atrace(msgbuf);
		    	}
		        return;
		    }
		    maxLevel = 0;

			traceControl.setSubstate(TraceConstant.c_trace);

		    // Put entity trace entry into trace buffer

			int traceEntryIndex = traceControl.nextTraceEntryIndex();
			traceControl.setTraceEntryIndex(traceEntryIndex);
			TraceBuffer traceBuffer = traceControl.getTraceBuffer();
			TraceEntry traceEntry = traceBuffer.getTraceEntry(traceEntryIndex);

			traceEntry.setTicksEnter(currentTicks);
			traceEntry.setType(TraceConstant.TRC_CALL);                     // enter entry
			traceEntry.setLevel(level);
			traceEntry.setClassAndMethodName(entity);
			// Exit number 0 marks a still-open enter entry. etrace sets the 0x100 bit when it
			// closes the entry.
			traceEntry.setExitNo(0);                       // no exitNo yet for an enter entry
			traceEntry.setArgumentsOrMessage(arguments);
			traceEntry.setReturnValue(null);
			traceEntry.setReturnException(null);

	        // put the entity in the call stack
	        TraceCallStack traceCallStack = new TraceCallStack(traceEntryIndex, entity, null, traceEntry.getTicksEnter());
			// The stack slot is indexed by level. etrace and xtrace look the entry up again by
			// that same level.
			traceControl.setTraceCallStackEntry(level, traceCallStack);
			traceControl.setSubstate(0);
		}
		catch (Exception e) {
			System.err.println("[ctrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
		}
		return;
	}

	
	// dtrace - display traces (interim - does not turn tracing off or change state)

	public void dtrace() {
		
		String TraceFileAppendFlag = getTraceProperty("TraceDisplayAppendFlag");
		
		// Exact, case-sensitive match: only "true" appends.
		if (TraceFileAppendFlag.equals("true")) {
			dtrace(true);
		}
		else {
			dtrace(false);
		}
	}
		
	/**
	 * Holds the same monitor as getTraceControl, so no thread can be added to the vector while it
	 * is being displayed.
	 */
	public synchronized void dtrace(boolean traceFileAppendFlag) {

		PrintWriter out = null;
		boolean outOpened = false;
		try {
	        long currentTicks = TraceUtil.getCurrentTicks();

	        // ImmediateTrace Processing
	        if (traceCommand.getImmediateTrace()) {
	            long tid = Thread.currentThread().getId();

	            traceCommand.getImmediateOut().println(TraceUtil.formatTimeEnter(currentTicks) + " [" +
	            			TraceConstant.df0.format(tid) + "] [D] " +
	            			"Immediate Tracing - No output generated");
	            return;
	        }
	        
		 	// Return immediately if trace package is off
	        if (!traceCommand.getTracePackageState()) {
	            return;
	        }

	        String traceFileDir = getTraceProperty("TraceFileDir");

	        File trcDir = new File(traceFileDir); 

	        if (!trcDir.exists()) {
	        	trcDir.mkdirs();
	        }

	        String traceFilePath =  getTraceProperty("TraceFilePath");

	        // XML Document Init
	        if (xmlDisplayFormat) {
	        	// The XML file is rewritten here according to the append flag. It is therefore
	        	// always opened in append mode afterwards.
	        	xmlDocumentInit(traceFilePath, traceFileAppendFlag);
	        	
	   			out = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(traceFilePath, true)), StandardCharsets.UTF_8));
	        }
	        else {
	   			// Text output honours the append flag directly.
	   			out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(traceFilePath, traceFileAppendFlag)));
	       	}
	        
	        // Lets the catch block close the writer only if the open succeeded.
	        outOpened = true;
	        
	        // trace (one or more) threads

	        for (int i=0; i < traceControlVector.size(); i++) {
	            TraceControl traceControl = (TraceControl)traceControlVector.elementAt(i);

	            // get trace buffer (just return if no buffer)
	            TraceBuffer traceBuffer = traceControl.getTraceBuffer();

	            if (traceBuffer == null) {
	                // Stops at the first thread that has no buffer. Later threads and the XML
	                // closing tag are not written.
	                out.print("\nNo Trace Buffer Found\n");
 					out.close();
	                return;
	            }

	            // trace header
	            TraceHeaderDisplay traceHeaderDisplay = new TraceHeaderDisplay(traceControl);
	            String traceStartBanner = "**************** Call/Exit Trace Display **************************"+
	                                 " ( " + traceControl.getControlThreadName()+" )";
	            String traceEndBanner   = "**************** Call/Exit Trace Display Finished *****************"+
	                                 " ( " + traceControl.getControlThreadName()+" )";

	             if (xmlDisplayFormat) {
	                 out.print("\n  <trace-display message=\"" + traceStartBanner + "\">");
	                 traceHeaderDisplay.displayXmlTraceHeader(out);
	                 traceBuffer.displayXmlTraces(out,  traceControl.getTraceEntryIndex(),
	                         traceControl.nextTraceEntryIndex(), traceControl.getCountAllocated());
	                 out.print("\n  </trace-display>");
	            }
	             else {
	                 out.println("\n\n" + traceStartBanner + "\n\n");
	                 traceHeaderDisplay.displayTraceHeader(out);
	                 traceBuffer.displayTextTraces(out,  traceControl.getTraceEntryIndex(),
	                		 traceControl.nextTraceEntryIndex(), traceControl.getCountAllocated());
	                 out.println("\n\n" + traceEndBanner + "\n\n");
	             }
			}

	        if (xmlDisplayFormat) {
	            // Closes the root element that xmlDocumentInit left open.
	            xmlDocumentWrapup(out);
	        }

            if (outOpened) {
            	out.close();
            }
	        return;
	    }
		catch (Exception e) {
			System.err.println("[dtrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
            if (outOpened) {
            	out.close();
            }
		}
	}

	private void xmlDocumentInit(String traceFileName, boolean traceFileAppendFlag) {
		File traceFile = new File(traceFileName);

		try {
			if (!traceFile.exists()) {
				traceFile.createNewFile();
			}

			// read existing trace-file and discard trailing end tag if appending traces!

			FileInputStream fis = new FileInputStream(traceFile);
			FileChannel fc = fis.getChannel();
			// Reads the whole file in one pass. The size is cast to int.
			byte inBuf[] = new byte[(int) fc.size()];
			ByteBuffer bbi = ByteBuffer.wrap(inBuf);
			int readCount = fc.read(bbi);
			fis.close();

			// Decoded and later re-encoded as UTF-8, the encoding that the XML declaration names.
			String work = new String(inBuf, 0, readCount, StandardCharsets.UTF_8);	// drop garbage bytes in buffer, if necessary

			// A fresh document is started when the file is empty or when not appending. The
			// <trace-file> root is left open for dtrace to fill.
			if (work.length() == 0 || !traceFileAppendFlag) {	// new, empty file, create headers and trace-file tag
				work = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
				work += "<?xml-stylesheet type=\"text/xsl\" href=\"BrowserTraceDisplay.xsl\"?>\n";
			    work += "<trace-file>";
			}
			else {								// existing file, drop the trailing end tag to append traces
				int endTag = work.indexOf("</trace-file>");
				// Cuts the file at the closing root tag so that new displays land inside the root.
				// xmlDocumentWrapup writes the tag again. A file without it still has the root open.
				if (endTag >= 0) {
					work = work.substring(0, endTag);
				}
			}

            byte buf1[] = work.getBytes(StandardCharsets.UTF_8);

            FileOutputStream fos = new FileOutputStream(traceFile);
            FileChannel fco = fos.getChannel();
            ByteBuffer bbo = ByteBuffer.wrap(buf1);
            fco.write(bbo);
            fos.close();
		}
	    catch (IOException e) {
	    	System.out.println("Error setting up XML trace file to append additional traces");
	    	e.printStackTrace();
	    }
	    return;
	}

	// XML Document Wrapup
	private void xmlDocumentWrapup(PrintWriter out) {
		out.print("\n</trace-file>");
	}

	// etrace - end a level with an exception
	public void etrace(int exitNo, String entity, Exception exception) {
		// xtrace runs first so that the level is moved back to the catching entity. The etrace
		// that follows then closes that entity.
		if (exception != null) {
			xtrace(entity, exception);
		}
		etrace(exitNo, entity, (String) null);
	}


	// etrace - end a level with an exception
	public void etrace(int exitNo, String entity, String returnValue, Exception exception) {
		if (exception != null) {
			xtrace(entity, exception);
		}
		etrace(exitNo, entity, returnValue);
	}

	// etrace - end a level
	public void etrace(int exitNo, String entity) {
		etrace(exitNo, entity, (String)null);
	}
	
	public synchronized void etrace(int exitNo, String entity, String returnValue) {
	  
//		 Return immediately if trace package is off
		if (!traceCommand.getTracePackageState() && !traceCommand.getImmediateTrace()) {
			return;
		}

		try {

			// Trace entity with return value
	        long currentTicks = TraceUtil.getCurrentTicks();

            if (traceCommand.getImmediateTrace()) {
                long tid = Thread.currentThread().getId();
				   traceCommand.getImmediateOut().print(TraceUtil.formatTimeEnter(currentTicks) + " [" +
							TraceConstant.df0.format(tid) + "] [E] " + entity + " <" + exitNo + ">");
                if (returnValue != null) {
                	traceCommand.getImmediateOut().print(" [" + returnValue + "]");
                }
                traceCommand.getImmediateOut().println();
                return;
            }

			TraceControl traceControl = getTraceControl();
			
			// If tracing is off for this thread, discard trace data
		    if (traceControl.getState() == TraceConstant.CMD_STOP) {
		        return;
		    }

		    // make sure we are in an entity; exit if not
		    int level;
		    // A negative level means no entity is open on this thread.
		    if ((level = traceControl.getLevel()) < 0) {
		    	return;
		    }

		    traceControl.setSubstate(TraceConstant.e_trace);

		    // check for exiting from a entity that we haven't entered (level read before the pop)
		    traceControl.popLevel();
		    if (level >= TraceConstant.TRC_LVLS) {
		        // we never became n level deep so we can't exit from it
		        traceControl.setSubstate(0);
		        return;
		    }

		    TraceCallStack traceCallStackEntry = traceControl.getTraceCallStackEntry(level);

		    // log an error and exit if entity doesn't match entity name
		    if (traceCallStackEntry.getClassAndMethodName().compareTo(entity) != 0) {
				String msgbuf =  "ETRACE Error: Expected '" + traceCallStackEntry.getClassAndMethodName() +
					"' returning from '" + entity + "'.";
				atrace("etrace", msgbuf);
		        traceControl.setSubstate(0);
		        return;
		    }

		    // exit if trace entry not an enter type or entity doesn't match trace entry content

		    TraceBuffer traceBuffer = traceControl.getTraceBuffer();
		    TraceEntry traceEntry = traceBuffer.getTraceEntry(traceCallStackEntry.getTraceEntryIndex());

		    // Guards against a buffer slot that has since been reused for another entry.
		    if (!traceEntry.isEnterOf(entity)) {
		        traceControl.setSubstate(0);
		        return;
		    }

		    // Set Exit Trace entry in trace buffer (alter previous enter entry which stays in buffer)
			traceEntry.setTicksExit(currentTicks);
			traceEntry.setType(TraceConstant.TRC_CALL_RET);                     // exit entry
			// For example, exit number 3 becomes 0x103 (259), and exit number 0 becomes 256. That
			// keeps it distinct from the 0 set at enter.
			traceEntry.setExitNo(exitNo | 0x100);
			traceEntry.setReturnValue(returnValue);

			// Reset Entity in call stack
			traceControl.setTraceCallStackEntry(level, null);

			traceControl.setSubstate(0);

		}
		catch (Exception e) {
			System.err.println("[etrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
		}
		return;
	}
	
	// ttrace - terminate trace package for this thread (no export - use display trace to get data)
	public synchronized void ttrace() {
		
		//		 Return immediately if trace package is off
		if (!traceCommand.getTracePackageState() && !traceCommand.getImmediateTrace()) {
			return;
		}

		try {			
            if (traceCommand.getImmediateTrace()) {
                return;
            }
			
			// set trace state off in traceControl (but do not exit program)
			TraceControl traceControl = getTraceControl();

			traceControl.setSubstate(TraceConstant.t_trace);
			traceControl.setEndTime(new Date());
			// Written before the state goes to 0, because atrace discards data once the thread's
			// state is 0.
			atrace("ttrace", "Call/Exit Trace terminated");
			traceControl.setState(TraceConstant.CMD_STOP);
			traceControl.setSubstate(0);
		}
		catch (Exception e) {
			System.err.println("[ttrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
		}
		return;
	}

	// xtrace - trace a Java exception (xtrace should be called within an appropriate 'catch' block)
	public void xtrace(String entity) {
		xtrace(entity, null);
	}
	
	public synchronized void xtrace(String entity, Exception exception) {

//		 Return immediately if trace package is off
		if (!traceCommand.getTracePackageState() && !traceCommand.getImmediateTrace()) {
			return;
		}

		try {
	        long currentTicks = TraceUtil.getCurrentTicks();

            if (traceCommand.getImmediateTrace()) {
                long tid = Thread.currentThread().getId();
				traceCommand.getImmediateOut().println(TraceUtil.formatTimeEnter(currentTicks) + " [" +
						TraceConstant.df0.format(tid) + "] [X] " + entity); 
                return;
            }

			TraceControl traceControl = getTraceControl();

		    // If tracing is off for this thread, discard trace data
		    if (traceControl.getState() == TraceConstant.CMD_STOP) {
		        return;
		    }

		    traceControl.setSubstate(TraceConstant.x_trace);
		    // The throwing method is taken from the deepest level that the call stack holds, before
		    // the level is reset below.
		    int exceptionThrownLevel = traceControl.getCallStackLevel();

			// find the point of the catch by looking for the enter for the catch in the call trace stack
		    int exceptionCaughtLevel = exceptionThrownLevel;
		    TraceCallStack traceCallStackEntry = null;

		    while (exceptionCaughtLevel >= 0) {
		        // An empty slot below the current level stops the search, and nothing is changed.
		        if ( (traceCallStackEntry = traceControl.getTraceCallStackEntry(exceptionCaughtLevel)) == null) {
			        traceControl.setSubstate(0);
			        return;
		        }

		        if (traceCallStackEntry.getClassAndMethodName().compareTo(entity) == 0) {
		            break;
		        }
		        exceptionCaughtLevel--;
		    }

		    // entity not found in the call stack
		    if (exceptionCaughtLevel < 0) {
		        traceControl.setSubstate(0);
		        return;
		    }

		    // point the calling level back at the point we will catch the exception
		    traceControl.setLevel(exceptionCaughtLevel);

		    // alter the trace for the point where we will catch the exception
		    TraceBuffer traceBuffer = traceControl.getTraceBuffer();
		    TraceEntry traceEntry = traceBuffer.getTraceEntry(traceCallStackEntry.getTraceEntryIndex());

		    // Guards against a buffer slot that has since been reused for another entry.
		    if (!traceEntry.isEnterOf(entity)) {
		        traceControl.setSubstate(0);
		        return;
		    }
			traceEntry.setCaughtException(true);

		    String throwFunction = traceControl.getTraceCallStackEntry(exceptionThrownLevel).getClassAndMethodName();
		    traceEntry.setThrowingMethod(throwFunction);

			// May be null when called through xtrace(entity).
			traceEntry.setReturnException(exception);

			traceControl.setSubstate(0);
		}
		catch (Exception e) {
			System.err.println("[xtrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
		}
		return;
	}

	// ztrace - reset calling level
	public void ztrace() {
		ztrace(null);
	}
	
	public synchronized void ztrace(String entity) {
	
//		 Return immediately if trace package is off
		if (!traceCommand.getTracePackageState() && !traceCommand.getImmediateTrace()) {
			return;
		}

		try {
            if (traceCommand.getImmediateTrace()) {
                return;
            }

			// get trace control
			TraceControl traceControl = getTraceControl();

		    // If tracing is off for this thread, discard trace data
		    if (traceControl.getState() == TraceConstant.CMD_STOP) {
		        return;
		    }

		    traceControl.setSubstate(TraceConstant.z_trace);

		    int level = traceControl.alterTraceEntryLevel(entity);

		    // alterTraceEntryLevel reports -1 when the level was reset to 0.
		    if (level == -1) {
		    	atrace(entity, "ZTRACE: Call level reset to 0");
		    }
		    else {
		    	atrace(entity, "ZTRACE: Call level reset to " + level);
		    }

		    traceControl.setSubstate(0);
		}
		catch (Exception e) {
			System.err.println("[ztrace] Trace Package exception:\n"+e);
			e.printStackTrace();
			traceCommand.setTracePackageState(false);
		}
		return;
	}


	// ENTITY USAGE, BEHAVIOR AND INTERACTION

	// get traceCommand
	public TraceCommand getTraceCommand() {
		return traceCommand;
	}

	// get traceControl (from traceControl vector - for current thread - create new if does not exist)
	private synchronized TraceControl getTraceControl() {
		// find traceControl for this Control Thread
		// if traceControl not found, create new traceControl, add to traceControlVector, and return

		long executingThreadId = Thread.currentThread().getId();
		// Linear search by thread id. A thread not found gets a new control added to the vector.
		for (int numTC=0; numTC < traceControlVector.size(); numTC++) {
			TraceControl traceControl = (TraceControl)(traceControlVector.elementAt(numTC));
			if (traceControl.getControlThreadId() == executingThreadId) {
				return traceControl;
			}
		}
		return setTraceControl();
	}

	// set traceControl (create traceControl and add to traceControlVector)
	private synchronized TraceControl setTraceControl() {
		// Each thread's control is sized with the same buffered-event count.
		TraceControl traceControl = new TraceControl(count);
		traceControlVector.addElement(traceControl);
		return traceControl;
	}
}
