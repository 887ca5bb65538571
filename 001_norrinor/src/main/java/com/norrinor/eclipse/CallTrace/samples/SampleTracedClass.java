package com.norrinor.eclipse.CallTrace.samples;

import com.norrinor.eclipse.CallTrace.TracePackage;

/**
Test class showing how to use the CallTrace plugin.

The metrics block is there to show how you can store and
display metrics from within your code. Providing metrics in your
code is done to demonstrate that you can show information from
within your code as well as the automatic metrics provided
by the call trace utilities. User calculated metrics can be
displayed as well as user information via the TracePackage.atrace call.

@see com.norrinor.eclipse.CallTrace.TracePackage
*/
public class SampleTracedClass {
	/** static string with plugin  name for use in traces of statics */
	public static String myPlugin = "samplePluginName";
	/** identification string for use in traces */
	final static String myClass = myPlugin + ".<SampleTracedClass>" + '.';
	/** shared trace util object */
	private static TracePackage tP = null;
	
	/**
	 * Static, so the counts span every instance.
	 */
	private static int helloCount=0;
	private static int hiAlsoCount=0;

	/**
	 * ctor
	 */
	public SampleTracedClass() {
		String myMethod = myClass + "SampleTracedClass";
		// Sets the shared static tracer, so one instance must be built before any method is
		// called.
		tP = TracePackage.getTracePackage();
		tP.ctrace(myMethod);
		tP.etrace(1,myMethod);
    }
	
	/**
	 * traced method example.
	 */
	public void SampleTracedMethod() {
		String myMethod = myClass + "SampleTracedMethod";
		// Each method calls ctrace on entry and etrace with an exit code before every return.
		tP.ctrace(myMethod);

		// call sayHello and record its result
		String whatSay = sayHello();
		System.out.println(whatSay);
		tP.atrace(whatSay,"String returned by sayHello");
		tP.etrace(1,myMethod);
	}
	
	/**
	 * traced method example.
	 * @return String
	 */
	public String displayTrace() {
		String myMethod = myClass + "displayTrace";
		tP.ctrace(myMethod);
		tP.dtrace();
		tP.etrace(1,myMethod);
		return "traces displayed";
	}

	/**
	 * shows how to accumulate user specific information
	 * for display by the plugin
	 * @return String greeting message
	 */
	public String sayHello() {
		String myMethod = myClass + "sayHello";
		String returnMessage=null;
		tP.ctrace(myMethod);
		// Counted even when sayHiAlso throws.
		helloCount++;
		
		try{
			returnMessage = sayHiAlso();
		} catch (TraceSampleException e) {
			// handle the special sample exception quietly showing the exception
			tP.etrace(99,myMethod,e);
			return "Hello Caller we seem to have caught a sample exception";
		} catch (Exception e) {
			// something bad has happened. trace the exception and return a message.
			tP.xtrace(myMethod,e);
			tP.etrace(98,myMethod);
			return "Hello Caller we seem to have caught an exception";
		} 
		
		tP.etrace(1,myMethod);
		return "Hello Caller " + returnMessage;
	}
	
	/**
	 * Lets our caller know we say hi also.
	 * Not really useful. Used as cheap way of showing some information that can be stored. 
	 * @return String
	 */
	public String sayHiAlso() throws Exception, TraceSampleException {
		String myMethod = myClass + "sayHiAlso";
		tP.ctrace(myMethod);
		hiAlsoCount++;
		
		// Odd calls (1st, 3rd...) return with a trailing space and even calls with a period. Exit
		// code 1 or 2 records which.
		if ( hiAlsoCount % 2 == 1) {
			tP.etrace(1,myMethod);
			return "and Hi to everyone else ";
		} else {
			tP.etrace(2,myMethod);
			return "and Hi to everyone else.";
		}
	}

}
