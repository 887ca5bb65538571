/*
 * Writes the heading of one thread's trace dump, from a TraceControl and the entry array of its
 * buffer, as plain text (displayTraceHeader) or as a trace-heading XML element
 * (displayXmlTraceHeader). Both forms print the same things in the same order: thread id and name,
 * the current, start and end dates, and a timing summary if at least one entry has been written.
 * After that come the control fields and the open call stack. The text form ends with the column
 * headings of a trace buffer table. The call-stack and timing methods flush the writer.
 */
package com.norrinor.eclipse.CallTrace;

import com.norrinor.TracePackage.TraceUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;

class TraceHeaderDisplay implements Serializable
{
    private static final long serialVersionUID = 42L;
    

    private TraceControl     traceControl;
    private TraceEntry[]     traceBuffer;


    TraceHeaderDisplay(
        TraceControl traceControl)
    {
        this.traceControl = traceControl;
        // The entry array is fetched once here. The timing methods later index it with the
        // control's current trace entry index.
        traceBuffer       = traceControl.getTraceBuffer().getTraceBuffer();
    }


    public void displayTraceHeader(
        PrintWriter out)
    {
        // The thread id and name were recorded when the TraceControl was constructed, so they name
        // the traced thread and not the caller of this method.
        long   threadId   = traceControl.getControlThreadId();
        String threadName = traceControl.getControlThreadName();

        out.print("\n" +
            "    Thread ID                 :   " + threadId);
            
        out.print("\n" +
            "    Thread Name               :   " + threadName);

        out.print("\n\n" +
            "    Date/Time Current         :   " + new Date());

        out.print("\n" +
            "    Date/Time Started         :   " + traceControl.getStartTime());

        // A null end time means the trace has not been terminated, so a placeholder is printed in
        // place of a date.
        if (traceControl.getEndTime() != null)
        {
            out.print("\n" +
            "    Date/Time Terminated      :   " + traceControl.getEndTime());
        }
        else
        {
            out.print("\n" +
            "    Date/Time Terminated      :   \"trace still running\"");
        }

        // The index stays -1 until the first entry is written. The timing section reads
        // traceBuffer at that index, so it is skipped and only a newline is printed.
        if (traceControl.getTraceEntryIndex() >= 0)
        {
            displayUsecTimeControl(out);
        }
        else
        {
            out.print("\n");
        }

        displayTraceControl(out);

        displayCallBackStack(out);

		out.print("\n\n*** Trace Buffer Display:\n");

        // These two lines are the column headings for entry rows. Times are given in seconds and
        // microseconds, with the delta in microseconds.
        out.print("\n" +
			"Cl Ex                                     Called Class[.method]      Entry Time  Delta (Calling Arguments) [return] {exception}");
        out.print("\n" +
			"Lv ##                                                                    sec.us,    us");
        out.print("\n");
    }

 
    public void displayXmlTraceHeader(
            PrintWriter out)
    {
        long   threadId   = traceControl.getControlThreadId();
        String threadName = traceControl.getControlThreadName();

        out.print("\n" +
            "    <trace-heading");
        out.print(" thread-id=\"" + threadId + "\"");
        out.print(" thread-name=\"" + threadName + "\"");
    
        out.print(" current-date-time=\"" + new Date() + "\"");

        out.print(" start-date-time=\"" + traceControl.getStartTime() + "\"");

        if (traceControl.getEndTime() != null)
        {
            out.print(" date-time-terminated=\"" + traceControl.getEndTime() + "\"");
        }
        else
        {
            out.print(" date-time-terminated=\"" + "trace still running" + "\"");
        }
        out.print(">");

		//if->display time-values
        if (traceControl.getTraceEntryIndex() >= 0)
        {
            displayXmlUsecTimeControl(out);
        }
      
        displayXmlTraceControl(out);
        
        displayXmlCallBackStack(out);
        
        out.print("\n" +
                    "    </trace-heading>");
    }
    
	private void displayTraceControl(
		PrintWriter out)
    {
		out.print(
			"\n\n*** Trace structures:");

		out.print(
			"\n\n    Version: " + TraceConstant.VERSION + ",   OS: " +
			System.getProperty("os.name"));

		out.print(
			"\n    State: " + traceControl.getStateString() +
			",   SubState: " + traceControl.getSubstateString());

		out.print(
			"\n    Call/Exit trace Count: " + traceControl.getCount());

		// The allocated size is shown only while preallocation has not yet grown the buffer to the
		// full count. For example, a count of 1000 with 500 allocated prints "Call/Exit trace
		// Count: 1000 (500 allocated)".
		if (traceControl.getCountAllocated() < traceControl.getCount())
		{
			out.print(
				" (" + traceControl.getCountAllocated() +
				" allocated)");
		}

		// This prints the raw level, which can be deeper than the call stack table below it,
		// because that table stops at getCallStackLevel.
		out.print(
			"\n    Call/Exit Trace Index: " + traceControl.getTraceEntryIndex() +
			"  Level: " + traceControl.getLevel());
    }
    
    private void displayXmlTraceControl(
            PrintWriter out)
    {
        out.print("\n" +
            "      <trace-control");

        out.print(" version=\"" + TraceConstant.VERSION + "\"");

        out.print(" os=\"" + System.getProperty("os.name")  + "\"");
        
        out.print(" state=\"" + traceControl.getStateString() + "\"");
       
        out.print(" subState=\"" + traceControl.getSubstateString() + "\"");

        out.print(" trace-count=\"" + traceControl.getCount()+ "\"");

        out.print(" trace-index=\"" + traceControl.getTraceEntryIndex()+ "\"");
   
        // As in the text form, this is the raw level and not the capped depth that the call-stack
        // element lists.
        out.print(" call-level=\"" + traceControl.getLevel() + "\"");
        out.print("></trace-control>");
    }

    private void displayCallBackStack(
		PrintWriter out)
    {
        out.print("\n\n\n" +
			"*** Call_Stack:   Level                                Called Class[.method]       Time Entered  (trace index)\n\n");

        int i;

        // Shows the levels that the stack holds. i is still 0 afterwards only when the stack is
        // empty (level -1).
        for (i = 0; i <= traceControl.getCallStackLevel(); i++)
        {
            TraceCallStack tcs = traceControl.getTraceCallStackEntry(i);

			// The level number is right-aligned to TRCDSP_LEVEL characters so the names below line
			// up in a column.
			String levelF  = "" + i;
			int len = levelF.length();

			for(int f=0;f < TraceConstant.TRCDSP_LEVEL-len;f++)
				levelF = " " + levelF;

			{
	            out.print("                  " + levelF);

	            // The exit-number column of a call-stack row always shows "??".
	            out.print(" ?? ");

				out.print(TraceUtil.formatFunctionName(tcs.getClassAndMethodName()));
				out.print(TraceUtil.formatTimeEnter(
							tcs.getTicksEnter()));

				// The trace index is right-aligned to five characters, so 42 prints as "   42".
				String traceIndexF = "" + tcs.getTraceEntryIndex();

				len = traceIndexF.length();

				for(int f=0;f < 5-len;f++)
					traceIndexF = " " + traceIndexF;

                out.print("  (" + traceIndexF + ")\n");
            }
        }
        
        if (i == 0)
        {
            out.print("                  No Active Entries Found\n");
        }

        out.flush();
    }
    
    private void displayXmlCallBackStack(
            PrintWriter out)
    {
        out.print("\n" +
            "      <call-stack>");

        int i;

        // This lists the same levels as the text form, 0 through the capped call-stack level. With
        // level -1 it writes an empty call-stack element.
        for (i = 0; i <= traceControl.getCallStackLevel(); i++)
        {
            out.print("\n" + "        <call-stack-entry");
            TraceCallStack tcs = traceControl.getTraceCallStackEntry(i);
          
            out.print(" call-level=\"" + i + "\"");
            
            String function = tcs.getClassAndMethodName();
    		// These two lines escape angle brackets in names such as "<init>" so they do not break
    		// the attribute markup. replaceAll takes a regex, but < and > have no special meaning
    		// in one.
    		function = function.replaceAll("<", "&lt;");
			function = function.replaceAll(">", "&gt;");
	    	out.print(" method-name=\"" + function+ "\"");
   	    	out.print(" enter-time=\"" + TraceUtil.formatTimeEnter(
			tcs.getTicksEnter()) + "\"");

     		out.print(" trace-entry-index=\"" + tcs.getTraceEntryIndex()+ "\"");
            out.print("></call-stack-entry>");
        }
        
        out.print("\n" +
            "      </call-stack>");
        
        out.flush();
    }


    private void displayUsecTimeControl(
        PrintWriter out)
    {
        // The start ticks were taken when the TraceControl was constructed, so this is the start
        // of tracing on this thread.
        long startTime = traceControl.getStartTicks();

        out.print("\n\n" +
			"    Start Time                :  " +
			TraceUtil.formatTimeEnter(startTime));

        long currentTime = TraceUtil.getCurrentTicks();

        out.print("\n" +
			"    Current Time              :  " +
			TraceUtil.formatTimeEnter(currentTime));

        // The newest entry is the one at the current trace entry index, which the caller has
        // checked is not negative.
        long newestTraceTime =
            traceBuffer[traceControl.getTraceEntryIndex()].getTicksEnter();

        out.print("\n\n" +
			"    Newest Trace Time         :  " +
			TraceUtil.formatTimeEnter(newestTraceTime));

        // The entry after the newest is the oldest once the buffer has wrapped
        int oldestTraceEntry = traceControl.getTraceEntryIndex() + 1;

        // Wraps at the allocated size: with 500 of a count of 1000 allocated and newest index 499,
        // the oldest candidate is 0.
        if ( oldestTraceEntry >= traceControl.getCountAllocated() )
        {
            oldestTraceEntry = 0;
        }

        // Until the buffer wraps, the slot after the newest has never been written and still has
        // type TRC_NULL, so slot 0, the first slot written, is the oldest. With newest index 9 in
        // a 500-slot buffer, slot 10 is unused and slot 0 is used.
        if (traceBuffer[oldestTraceEntry].getType() == TraceConstant.TRC_NULL)
        {
            oldestTraceEntry = 0;
        }

        long oldestTraceTime =
            traceBuffer[oldestTraceEntry].getTicksEnter();

        out.print("\n" +
			"    Oldest Trace Time         :  " +
			TraceUtil.formatTimeEnter(oldestTraceTime));

        // The delta is the span of time the buffer still covers, from the oldest retained entry to
        // the newest. It is formatted with the same formatter as the absolute times.
        long delta = newestTraceTime - oldestTraceTime;

        out.print("\n" +
			"                              :  ---------------");
        out.print("\n" +
			"    Time Delta                :  " +
			TraceUtil.formatTimeEnter(delta));
    }
    
    private void displayXmlUsecTimeControl(
            PrintWriter out)
        {
        out.print("\n" +
            "      <time-values");
            
        long startTime = traceControl.getStartTicks();

        out.print(" start-time=\"" + TraceUtil.formatTimeEnter(startTime) + "\"");

        long currentTime = TraceUtil.getCurrentTicks();

        out.print(" current-time=\"" + TraceUtil.formatTimeEnter(currentTime) + "\"");

        long newestTraceTime =
            traceBuffer[traceControl.getTraceEntryIndex()].getTicksEnter();

        out.print(" newest-trace=\"" + TraceUtil.formatTimeEnter(newestTraceTime) + "\"");

        // Same oldest-entry rule as the text form: the slot after the newest, wrapping at the
        // allocated size, or 0 if that slot is unused.
        int oldestTraceEntry = traceControl.getTraceEntryIndex() + 1;

        if ( oldestTraceEntry >= traceControl.getCountAllocated() )
        {
            oldestTraceEntry = 0;
        }

        if (traceBuffer[oldestTraceEntry].getType() == TraceConstant.TRC_NULL)
        {
            oldestTraceEntry = 0;
        }

        long oldestTraceTime =
            traceBuffer[oldestTraceEntry].getTicksEnter();

        out.print(" oldest-trace=\"" + TraceUtil.formatTimeEnter(oldestTraceTime) + "\"");

        long delta = newestTraceTime - oldestTraceTime;
        // This is the same newest-minus-oldest span as the text form's Time Delta.
        out.print(" time-delta=\"" + TraceUtil.formatTimeEnter(delta) + "\"");
        out.print("></time-values>");
        
        out.flush();
    }
}
