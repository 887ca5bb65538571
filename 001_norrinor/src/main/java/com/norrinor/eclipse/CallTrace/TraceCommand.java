package com.norrinor.eclipse.CallTrace;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Common trace command settings.
 */
public class TraceCommand
implements Serializable
{
	private static final long serialVersionUID = 42L;
	private boolean tracePackageState;	    // tracePackage On/Off
	private boolean immediateTrace;	    	// Turn immediate display on/off.
	private boolean transcientPwToStdout;	// Default Print Writer to Standard output
	/**
	 * Transient, so it is null after deserialization and is rebuilt by getImmediateOut.
	 */
	private transient PrintWriter immediateOut;// Output for immediate display.

	/**
	 * Trace Command Constructor
	 */
	TraceCommand()
	{
		// Default settings upon construction: off until TracePackage has set up its buffers
		setTracePackageState (false);
		setTranscientPwToStdout (true);
		setImmediateTrace (false);
	}

	/**
	 * Turns on/off the immediate tracing display mode with a default PrintWriter.
	 * 
	 * @param immediateTrace	true for on, false for off
	 */
	public synchronized void setImmediateTrace (boolean immediateTrace)
	{
		setImmediateTrace (immediateTrace, null);
	}
	
	/**
	 * Turns on/off immediate tracing display mode and specify the print writer.
	 * 
	 * @param immediateTrace	true for on, false for off
	 * @param out				Print writer
	 */
	public synchronized void setImmediateTrace (boolean immediateTrace, PrintWriter out)
	{
		if (immediateTrace)
		{
			if (getTracePackageState ())
			{
				System.out.println ("[setImmediateTrace] Error: TracePackage already enabled");
				return;
			}
			setPrintWriter(out);
		}
		this.immediateTrace = immediateTrace;
	}
	
	/**
	 * Specify immediate tracing display print writer and turns on immediate tracing display mode.
	 * @param out	Print writer
	 */
	public void setImmediateTrace (PrintWriter out)
	{
		setImmediateTrace (true, out);
	}
	
	/**
	 * Get the immediate tracing display mode.
	 * 
	 * @return TRUE: immediate tracing activated, FALSE: deactivated
	 */
	public boolean getImmediateTrace ()
	{
		return immediateTrace;
	}

	/**
	 * Get tracePackage State
	 * @return True if trace package is enabled, False otherwise
	 */
	public boolean getTracePackageState ()
	{
		return tracePackageState;
	}

	/**
	 * Set transcient print writer to standard output
	 */
	public synchronized void setTranscientPwToStdout (boolean transcientPwToStdout)
	{
		this.transcientPwToStdout = transcientPwToStdout;
	}

	/**
	 * Get transcient print writer to standard output
	 */
	public boolean getTranscientPwToStdout ()
	{
		return transcientPwToStdout;
	}

	/**
	 * Set tracePackage State
	 */
	protected synchronized void setTracePackageState (boolean Value)
	{
		tracePackageState = Value;
	}

	/**
	 * @return immediate out print writer
	 */
	protected PrintWriter getImmediateOut ()
	{
		// When no writer exists, an auto-flushing stdout writer is created if transcientPwToStdout
		// is set. Otherwise immediate mode is switched off and null is returned.
		if (immediateOut == null)
		{
			if (getTranscientPwToStdout ())
			{
				setPrintWriter(null);
			}
			else
			{
				setImmediateTrace(false);
			}
		}
		return immediateOut;
	}

	private synchronized void setPrintWriter (PrintWriter out)
	{
		if (out == null)
		{
			// A null writer means standard output with auto-flush on println.
			immediateOut = new PrintWriter(System.out, true);
		}
		else
		{
			immediateOut = out;
		}
	}

}
