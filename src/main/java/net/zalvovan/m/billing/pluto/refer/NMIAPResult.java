/*
 * Wraps one NMIAPResponse. Only RESPONSE_OK counts as success, so every other value, and a null
 * response, makes isSuccess false.
 */
package net.zalvovan.m.billing.pluto.refer;

/**
 * The pay module's outcome.
 */
public class NMIAPResult {
	public enum NMIAPResponse {
		RESPONSE_OK, NO_SUPPORTED_API, ENVIRONMENT_CHECK_FAIL, EXCEPTION_OCCURE, UNREG_APP, ACCOUNT_INVALID, ACCOUNT_CERTIFICATION_FAIL
	}

	private final NMIAPResponse response;

	public NMIAPResult(NMIAPResponse response) {
		this.response = response;
	}

	public NMIAPResponse getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == NMIAPResponse.RESPONSE_OK;
	}
}
