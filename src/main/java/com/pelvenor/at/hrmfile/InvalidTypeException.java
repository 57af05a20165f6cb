package com.pelvenor.at.hrmfile;

/**
 * Exception that supports signaling of invalid types.
 */
public class InvalidTypeException extends Exception {

	/**
	 * Fixed serial version; change it only if the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an <code>InvalidTypeException</code> with the specified detail message.
	 * @param message	The detailed message
	 */
	public InvalidTypeException(String message) {
		super(message);
	}
	
}
