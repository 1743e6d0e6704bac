/*
 * Parses a billing answer; a missing result reads as -1 and a missing transactionId as null.
 */
package net.zalvovan.m.network.data;

import org.json.JSONObject;

/**
 * A billing server's answer: {"result", "transactionId"}; result 0 is success.
 */
public class Result {
	public int result;
	public String transactionId;

	public Result(JSONObject answer) {
		result = answer.optInt("result", -1);
		transactionId = answer.optString("transactionId", null);
	}
}
