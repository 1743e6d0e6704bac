package com.mobage.android.social;

/**
 * Stand-in for the Mobage SDK: a player.
 */
public class User {
	public enum Field { ID, NICKNAME, THUMBNAIL_URL, GRADE, HAS_APP }

	private final String id;
	private final String nickname;
	private final String thumbnailUrl;
	private final int grade;
	private final boolean hasApp;

	public User(String id, String nickname, String thumbnailUrl, int grade, boolean hasApp) {
		this.id = id;
		this.nickname = nickname;
		this.thumbnailUrl = thumbnailUrl;
		this.grade = grade;
		this.hasApp = hasApp;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getGrade() {
		return grade;
	}

	public boolean isHasApp() {
		return hasApp;
	}
}
