/*
 * Immutable outcome of a platform call; only response code 0 counts as success.
 */
package net.zalvovan.m.platform.api;

/**
 * The outcome of a platform call: its domain, response code (0 is success) and message.
 */
public class Result {
	public static final int SUCCESS = 0;

	private final String domain;
	private final int response;
	private final String message;

	public Result(String domain, int response, String message) {
		this.domain = domain;
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == SUCCESS;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// Formats as domain(code): message, so a success reads NETMARBLES_SDK(0): success.
		return domain + "(" + response + "): " + message;
	}
}
