// Stand-in for the Facebook SDK 3.x FacebookException; not the real library.
package com.facebook;

/**
 * No constructor here takes a cause, unlike the real class.
 */
public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException() {
		super();
	}

	public FacebookException(String message) {
		super(message);
	}
}
