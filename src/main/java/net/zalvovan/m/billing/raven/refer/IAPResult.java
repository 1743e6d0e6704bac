/*
 * Pairs a code with a message, built either from a fixed IAPResponse or from a store's own code.
 * Success is a plain comparison with 0, so a store code passed through counts as success only when
 * it is 0.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * A billing outcome: the response code (0 is success; the store's own codes pass through) and its
 * message.
 */
public class IAPResult {
	public enum IAPResponse {
		/**
		 * The module's own failure codes are 4097 and up. For example, new
		 * IAPResult(IAPResponse.MARKET_ERROR) carries 4099 and "market error".
		 */
		RESPONSE_OK(0, "OK"),
		PARAMETER_INVALIDATE(4097, "invalid parameter"),
		NO_SUPPORTED_GOOGLEPLAY(4098, "Google Play billing is not supported"),
		MARKET_ERROR(4099, "market error");

		private final int response;
		private final String message;

		IAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		public int getResponse() {
			return response;
		}
	}

	private final int response;
	private final String message;

	public IAPResult(IAPResponse response) {
		// Reads the enum's private fields directly, which Java allows because the enum is nested
		// in this class.
		this(response.response, response.message);
	}

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/**
	 * Compares codes, not enum values, so new IAPResult(0, "anything") is a success too.
	 */
	public boolean isSuccess() {
		return response == IAPResponse.RESPONSE_OK.response;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
}
