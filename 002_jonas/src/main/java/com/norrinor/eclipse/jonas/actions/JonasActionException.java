package com.norrinor.eclipse.jonas.actions;

/**
 * An action that cannot be done; its message tells the user why.
 */
public class JonasActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public JonasActionException(String message) {
		super(message);
	}
}
