package com.norrinor.eclipse.CallTrace;

import com.norrinor.TracePackage.TraceUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Per-thread trace state: a buffer of trace entries, a call stack indexed by level, and the id and
 * name of the thread that created this object.
 */
class TraceControl implements Serializable

   //******************************************************************
   //
   //     File:        TraceControl.java
   //
   //     Purpose:     This class provides a passable entity, that
   //                  incorporates all the variables required for
   //                  trace control on an individual thread basis.
   //
   //     Externals:   No globally accessible externals are provided.
   //
   //******************************************************************
{
    private static final long serialVersionUID = 42L;
    
    private long 			 controlThreadId;
    private String 			 controlThreadName; 
    
    private int              count;
    private int              countAllocated;
    private boolean		     preAllocation;
    private byte             state;
    private Date             startTime;
    private Date             endTime = null;
    private long             startTicks;
    private long             endTicks = 0;
    /**
     * Level -1 means an empty call stack. Trace entry index -1 means no entry has been recorded
     * yet, and the header display skips buffer reads while the index is negative.
     */
    private int              level = -1;
    private int              substate = 0;
    private int              traceEntryIndex = -1;
    private TraceBuffer      traceBuffer;
    private TraceCallStack[] traceCallStack;


    TraceControl(int count)
    {
        startTime = new Date();
        startTicks = TraceUtil.getCurrentTicks();
        setState(TraceConstant.CMD_RUN);

        controlThreadId   = Thread.currentThread().getId();
        controlThreadName = Thread.currentThread().getName();

		this.count = count;

		// For example, a count of 2000 starts with 500 entries and grows to 2000 the first time
		// the index reaches 500. A count of 300 allocates all 300 here.
		if (count > TraceConstant.PRE_ALLOCATION_COUNT)
		{
			// Preallocate 500 slots, and allocate the rest as needed
			preAllocation = true;
			countAllocated = TraceConstant.PRE_ALLOCATION_COUNT;
		}
		else
		{
			// Allocate everything up-front (if we don't have a lot to do)
			preAllocation = false;
			countAllocated = count;
		}

		traceBuffer = new TraceBuffer(countAllocated);
		// Holds levels 0 to 100 only; ctrace stores levels below 100, and a level past the array
		// reads as no entry.
		traceCallStack = new TraceCallStack[TraceConstant.TRC_LVLS + 1];
    }


    public long getControlThreadId() { return controlThreadId; }

    public String getControlThreadName() { return controlThreadName; }

    public TraceBuffer getTraceBuffer() { return traceBuffer; }

    public int getCount() { return count; }

    public int getCountAllocated() { return countAllocated; }

    public int getLevel() { return level; }

    /** The deepest level that the call stack holds: ctrace stores levels below 100 only. */
    public int getCallStackLevel() { return Math.min(level, TraceConstant.TRC_LVLS - 1); }

    public int getSubstate() { return substate; }

	public String getSubstateString()
	{
		String hooking = "";
		
		if ((substate == 0))
		{
			return "none";
		}

		// Bit 0x100 flags a running hook method; the low byte holds the trace kind
		if ((substate & TraceConstant.hooking) != 0)
		{
		    hooking = " (hook method running)";
		}
		
		switch (substate & 0xff){
		
		case TraceConstant.a_trace:	
			return "atrace" + hooking;
		
		case TraceConstant.c_trace:	
			return "ctrace" + hooking;
			
		case TraceConstant.e_trace:
			return "etrace" + hooking;
			
		case TraceConstant.p_trace:
			return "ptrace" + hooking;
			
		case TraceConstant.t_trace:
			return "ttrace" + hooking;
			
		case TraceConstant.x_trace:
			return "xtrace" + hooking;
			
		case TraceConstant.z_trace:
			return "ztrace" + hooking;
			
		default:
			return "unknown" + hooking;		
		}
	
	}


    public int getTraceEntryIndex() { return traceEntryIndex; }

    public byte getState() { return state; }

    public String getStateString()
    {
        switch (state)
        {
            case TraceConstant.CMD_STOP: return "Stopped";
            case TraceConstant.CMD_RUN: return "Running";

            default:  return "Unknown";
        }
    }

    public Date getStartTime() { return startTime; }

    public Date getEndTime() { return endTime; }

    public long getStartTicks() { return startTicks; }

    public long getEndTicks() { return endTicks; }

    public TraceCallStack getTraceCallStackEntry(int level)
    {
        if (level < 0 || level >= traceCallStack.length)
        {
            return null;
        }

        return traceCallStack[level];
    }
    
    public TraceCallStack getTraceCallStackEntry(String classAndMethodName)
    {
        // Searches from the top down, so the innermost match wins. Every slot from 0 to the
        // current level must be filled. Returns null when level is -1.
        for (int i = level; i >= 0; i--) 
        {
        	TraceCallStack tcs = traceCallStack[i];
        	if(tcs.getClassAndMethodName().compareTo(classAndMethodName) == 0)
            {
                // We found a match 
            	return tcs;
            }
        }
        return null;
    }


    public void setEndTime(Date endTime) { this.endTime = endTime; }

    public void setEndTicks(long endTicks) { this.endTicks = endTicks; }

    public void setSubstate(int substate) { this.substate = substate; }

    public void setTraceEntryIndex(int traceEntryIndex)
    {
        this.traceEntryIndex = traceEntryIndex;
    }

    public void setState(byte state) { this.state = state; }

    // Unwinds the call stack down to the given level.
    public void setLevel(int level) 
	{
    	// Each unwound frame whose buffer slot still holds its type 1 entry with the same name is
    	// marked; a frame past the stack or with a reused slot is unwound unmarked.
    	while(this.level > level)
    	{
    		TraceCallStack tcs = getTraceCallStackEntry(this.level--);
    		if(tcs == null)
				continue;
			TraceEntry tEntry = traceBuffer.getTraceEntry(tcs.getTraceEntryIndex());
    		if(!tEntry.isEnterOf(tcs.getClassAndMethodName()))
    			continue;
			// Under the xtrace substate each unwound entry gets exit number -1, shown as "^^", and
			// the current ticks as its exit time.
			if(getSubstate() == TraceConstant.x_trace)
			{
				tEntry.setExitNo(-1);
				tEntry.setTicksExit(TraceUtil.getCurrentTicks());
			}
    	}
    }

    public void setTraceCallStackEntry(int level, TraceCallStack tcStackEntry)
    {
        traceCallStack[level] = tcStackEntry;
    }

	/**
	 * Returns the next slot without storing it; callers pass it to setTraceEntryIndex. Growth
	 * happens only once, and after that the buffer is circular: with count 2000, index 1999 is
	 * followed by 0.
	 */
	public int nextTraceEntryIndex()
	{
		int newIndex = traceEntryIndex+1;
		if (newIndex >= countAllocated)
		{
		    if (preAllocation)
		    {
		    	traceBuffer.allocateMoreTraceEntries(count);
		    	preAllocation = false;
		    	countAllocated = count;
		    }
		    else
		    {
		    	newIndex = 0;
		    }

		}
		return(newIndex);
	}

	public int pushLevel()
	{
		return(++level);
	}

	public int popLevel()
	{
		// Level never drops below -1.
		if (level < 0)
		{
			return(level);
		}
		return(--level);
	}

    public int alterTraceEntryLevel(String classAndMethodName)
    {
    	if(classAndMethodName == null)
    	{
    		level = -1;
    		return level;
    	}
		
    	// Searches down from the deepest level that the stack holds. With level 5 and a match at
    	// 2, level ends at 2. With no match it stays 5.
    	for (int level = getCallStackLevel(); level >= 0; level--) 
		{			
			TraceCallStack tcs = getTraceCallStackEntry(level);
			
			if(tcs.getClassAndMethodName().compareTo(classAndMethodName) == 0)
			{
				//we found a match
				this.level = level;
				break;				
			}
		}
		return this.level;
    }
}
