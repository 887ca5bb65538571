/*
 * Opens the trace file named by the TraceFilePath property, either in the XML editor or in a
 * workbench web browser, as the TraceDisplayViewer property chooses. Both properties are read when
 * an instance is built, so a later change to them needs a new viewer. Each exit from
 * viewTracePackage records an etrace code: 1 after the editor opens, 2 after the browser opens,
 * and 92 to 99 on the failure paths.
 */
package com.norrinor.eclipse.CallTrace.editors.xml;

import com.norrinor.eclipse.CallTrace.CallTracePlugin;
import com.norrinor.eclipse.CallTrace.TracePackage;
import com.norrinor.eclipse.CallTrace.actions.DisplayTraceEditor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class TracePackageViewer {
	/** identification string for use in traces */
	private static String myClass = CallTracePlugin.myPlugin + ".<TracePackageViewer>" + '.';
	
	/** shared trace util object */
	private static TracePackage tP = TracePackage.getTracePackage();
	
    /**
     * If this is null, new File throws NullPointerException, and the outer catch records that as
     * code 92.
     */
    String traceFileLoc = TracePackage.getTraceProperty("TraceFilePath");
    String displayViewer = TracePackage.getTraceProperty("TraceDisplayViewer");
   
    /**
     * The full class name; the browser branch uses only the part from the last dot on.
     */
    final String id = this.getClass().getName();
    
	/**
	 * ctor
	 */
	public TracePackageViewer() {
		String myMethod = myClass + "TracePackageViewer";
		tP.ctrace(myMethod);
		tP.etrace(1,myMethod);
	}

	public void viewTracePackage(IWorkbenchWindow window)  {
		String myMethod = myClass + "viewTracePackage";
		tP.ctrace(myMethod);
		tP.dtrace();
		
		try{
			File traceFile = new File(traceFileLoc);
			if (traceFile==null) {
				tP.etrace(99,myMethod);
				return;
			}
	
			IPath traceFilePath = new Path(traceFile.getAbsolutePath());
		
			// A missing property falls back to the editor. The match is case-sensitive, so "text"
			// or any other value ends at code 93.
			if (displayViewer == null) displayViewer="Text";
			if (displayViewer.equals("Text")) {
				DisplayTraceEditor input = new DisplayTraceEditor(traceFilePath);
				// This local shadows the field and gives the editor id passed to openEditor.
				String id = "com.norrinor.eclipse.CallTrace.editors.xml.XMLEditor";
				IWorkbenchPage page = window.getActivePage();
	
				try {
					page.openEditor(input, id);
				} catch (PartInitException e) {
					tP.etrace(97,myMethod,e);
					return;
				} 
				tP.etrace(1,myMethod);
				return;
			}
			
			if (displayViewer.equals("Browser")) {
				IWorkbenchBrowserSupport bs = PlatformUI.getWorkbench().getBrowserSupport();
				URL htmlUrl= null;
				IWebBrowser browser = null;
				
				try {
					// The substring keeps the leading dot, so the browser id is
					// ".TracePackageViewer".
					browser = bs.createBrowser(id.substring(id.lastIndexOf('.')));
					htmlUrl = traceFilePath.toFile().toURL();
					browser.openURL(htmlUrl);
				} catch (PartInitException e) {
					tP.etrace(96,myMethod,e);
					return;
				} catch (MalformedURLException e) {
					tP.etrace(95,myMethod,e);
					return;
				} catch (IllegalStateException ss) { 
					tP.etrace(94,myMethod,ss);
					return;
				}
				tP.etrace(2,myMethod);
				return;
			}
			
			tP.etrace(93,myMethod,displayViewer);
			
		} catch (Exception e) {
			// Catches anything not caught above, such as a failure while building the path.
			tP.etrace(92,myMethod,e);
		}
	}
   
}
