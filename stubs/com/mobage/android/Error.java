package com.mobage.android;

/**
 * Stand-in for the Mobage SDK: an error with its description.
 */
public class Error {
	private final String description;

	public Error(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
