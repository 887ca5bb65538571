package com.norrinor.eclipse.CallTrace.samples;

import com.norrinor.eclipse.CallTrace.editors.xml.TracePackageViewer;

import org.eclipse.ui.PlatformUI;

/**
 * Example of a plug-in that uses the call trace library: it traces the sample class, writes the
 * trace and views it in the workbench window. The host's launcher runs it with
 * -application com.norrinor.eclipse.CallTrace.samples.SampleTraceApplication.
 */
public class SampleTraceApplication {

	public static void main(String[] args) {
		SampleTracedClass sample = new SampleTracedClass();
		sample.SampleTracedMethod();
		sample.SampleTracedMethod();
		sample.displayTrace();
		new TracePackageViewer().viewTracePackage(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}
}
