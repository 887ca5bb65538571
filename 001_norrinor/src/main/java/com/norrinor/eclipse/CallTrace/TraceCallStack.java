/*
 * Holds what is known about one entered method: its trace entry index, its class and method name,
 * and its entry time as both a Date and a tick count. All four values are set once by the
 * constructor and only read back through getters.
 */
package com.norrinor.eclipse.CallTrace;

import java.io.Serializable;
import java.util.Date;

/**
 * Call Stack Capabilities.
 */
class TraceCallStack
	implements Serializable
{
	private static final long serialVersionUID = 42L;
	private int traceEntryIndex; // Latest Call Trace Index

	private String classAndMethodName;
	private Date timeEnter;
	private long ticksEnter;
	
	/**
	* Trace Call Stack Constructor
	*/
	TraceCallStack(int traceEntryIndex, String classAndMethodName,
			Date timeEnter, long ticksEnter)
	{
		this.traceEntryIndex = traceEntryIndex;
		this.classAndMethodName = classAndMethodName;
		this.timeEnter = timeEnter;
		this.ticksEnter = ticksEnter;
	}
	
	public int getTraceEntryIndex ()
	{
		return traceEntryIndex;
	}
	
	public String getClassAndMethodName ()
	{
		return classAndMethodName;
	}
	
	public Date getTimeEnter ()
	{
		return timeEnter;
	}
	
	public long getTicksEnter ()
	{
		return ticksEnter;
	}
}
