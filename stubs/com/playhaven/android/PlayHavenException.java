package com.playhaven.android;

/**
 * Stand-in for the PlayHaven SDK: an error of a request or a placement.
 */
public class PlayHavenException extends Exception {
	public PlayHavenException(String message) {
		super(message);
	}
}
