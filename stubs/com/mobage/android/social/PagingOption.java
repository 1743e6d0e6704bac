package com.mobage.android.social;

/**
 * Stand-in for the Mobage SDK: which page of a list to get.
 */
public class PagingOption {
	public int start;
	public int count;
}
