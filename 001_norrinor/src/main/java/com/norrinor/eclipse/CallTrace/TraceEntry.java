/*
 * Holds one slot of the call trace buffer: its type, call level, exit number, class and method
 * name, arguments or message, return value or exception, throwing method, and enter and exit
 * ticks. Every field has a setter, so a slot can be rewritten in place when the buffer reuses it.
 * A new slot starts as type TRC_NULL, which TraceHeaderDisplay reads as an unused slot.
 * TraceControl.setLevel calls isEnterOf to check that a call-stack frame's slot still holds that
 * frame's enter entry before it marks the exit.
 */
package com.norrinor.eclipse.CallTrace;

import java.io.Serializable;


public class TraceEntry implements Serializable

   //******************************************************************
   //     File Name:        TraceEntry.java
   //
   //     Purpose:          This class defines a TraceEntry object,
   //                       representing a single entry in the
   //                       call trace buffer.
   //
   //******************************************************************
{
    private static final long serialVersionUID = 42L;
    

    private byte type;
    private int level;
    private int exitNo;
    private String classAndMethodName;
    private String argumentsOrMessage;
    private String returnValue;
    private Exception returnException;
    private boolean caughtException;
    private String throwingMethod;
    private long ticksEnter;
    private long ticksExit;



    TraceEntry()
    {
        setType(TraceConstant.TRC_NULL);
    }

	public void setType(byte type) { this.type = type; }

	public void setLevel(int level) { this.level = level; }

	public void setExitNo(int exitNo) { this.exitNo = exitNo; }

	public void setClassAndMethodName(String classAndMethodName)
	{
	    // A null name is stored as the empty string, so a name that has been set is never null
	    // when isEnterOf compares it.
	    if (classAndMethodName == null)
	    {
	        classAndMethodName = "";
	    }

		this.classAndMethodName = classAndMethodName;
	}

	public void setArgumentsOrMessage(String argumentsOrMessage)
	{
		this.argumentsOrMessage = argumentsOrMessage;
	}

	public void setReturnValue(String returnValue)
	{
		this.returnValue = returnValue;
	}

	public void setReturnException(Exception returnException)
	{
		this.returnException = returnException;
	}

	public void setCaughtException(boolean caughtException)
	{
		this.caughtException = caughtException;
	}

	public void setThrowingMethod(String throwingMethod)
	{
	    // As with the method name, null becomes the empty string, so readers of getThrowingMethod
	    // get text once it has been set.
	    if (throwingMethod == null)
	    {
	        throwingMethod = "";
	    }

		this.throwingMethod = throwingMethod;
	}

	public void setTicksEnter(long ticksEnter)
	{
		this.ticksEnter = ticksEnter;
	}

	public void setTicksExit(long ticksExit)
	{
		this.ticksExit = ticksExit;
	}

	public byte getType() { return type; }

	public int getLevel() { return level; }

	public int getExitNo() { return exitNo; }

	/**
	 * -1 shows "^^", set when TraceControl.setLevel unwinds under the xtrace substate. 0 shows "??".
	 */
	public String getExitNoString() 
	{
		switch (getExitNo())
		{
		    case -1:
		    	return "^^";
            
		    case 0:
		    	return "??"; 
		      
		    default:		    	
		    	// Only the low byte of the exit number is shown, so 300 prints as 44 and -2 prints
		    	// as 254. The text is then left-padded with spaces to TRCDSP_EXIT_NO characters.
		    	String ExitNoF  = "" + (getExitNo() & 0xFF);
				int len1 = ExitNoF.length();
				for(int f=0;f < TraceConstant.TRCDSP_EXIT_NO-len1;f++)
				{
					ExitNoF = " " + ExitNoF;
				}
		   
		    	return ExitNoF;		    	 
		}		
	}
	

	public String getClassAndMethodName() { return classAndMethodName; }

	/**
	 * True while this slot still holds the open enter entry of the given method, that is, it has
	 * not since been reused for another entry.
	 */
	public boolean isEnterOf(String classAndMethodName)
	{
		// The && short-circuits, so the name is compared only for a TRC_CALL entry; a slot that
		// never had its name set is rejected by its type first.
		return type == TraceConstant.TRC_CALL && this.classAndMethodName.compareTo(classAndMethodName) == 0;
	}

	public String getArgumentsOrMessage() { return argumentsOrMessage; }

	public String getReturnValue() { return returnValue; }

	public Exception getReturnException() { return returnException; }

	public boolean getCaughtException() { return caughtException; }

	public String getThrowingMethod() { return throwingMethod; }

	public long getTicksEnter() { return ticksEnter; }

	public long getTicksExit() { return ticksExit; }
}
