/*
 * Only a message constructor, unlike the SDK class, which also takes causes.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3: an error of the SDK, such as a cancelled dialog.
 */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
