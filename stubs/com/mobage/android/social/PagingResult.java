package com.mobage.android.social;

/**
 * Stand-in for the Mobage SDK: where a page sits in the whole list.
 */
public class PagingResult {
	public final int start;
	public final int total;

	public PagingResult(int start, int total) {
		this.start = start;
		this.total = total;
	}
}
