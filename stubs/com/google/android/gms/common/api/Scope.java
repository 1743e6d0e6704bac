package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: names an OAuth scope a client is built with.
 */
public final class Scope {
	public Scope(String scopeUri) {
	}
}
