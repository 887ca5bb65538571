/*
 * Checked exception that the sample class catches on its own path and traces with code 99.
 */
package com.norrinor.eclipse.CallTrace.samples;

public class TraceSampleException extends Exception {
	private static final long serialVersionUID = 42L;

	public TraceSampleException(String s) {
		super(s);
	}
	
	public TraceSampleException() {
		super();
	}
}
