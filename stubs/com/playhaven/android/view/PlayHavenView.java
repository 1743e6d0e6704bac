package com.playhaven.android.view;

/**
 * Stand-in for the PlayHaven SDK's placement view: how a placement was dismissed.
 */
public class PlayHavenView {
	public enum DismissType { Purchase, BackButton }
}
