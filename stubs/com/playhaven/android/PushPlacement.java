package com.playhaven.android;

/**
 * Stand-in for the PlayHaven SDK: a placement a push opens.
 */
public class PushPlacement extends Placement {
	private String messageId;
	private String contentUnitId;

	public PushPlacement(String placementTag) {
		super(placementTag);
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setContentUnitId(String contentUnitId) {
		this.contentUnitId = contentUnitId;
	}
}
