package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PlayHaven SDK: a placement, whose content preload is accepted and recorded and
 * reported loaded.
 */
public class Placement implements Parcelable {
	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag) {
		this.placementTag = placementTag;
	}

	public String getPlacementTag() {
		return placementTag;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts contentLoaded without fetching anything, unlike the PlayHaven SDK, which loads content
	 * from its server and can report contentFailed.
	 */
	public void preload(Context context) {
		PlayHaven.calls.add("preload " + placementTag);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.contentLoaded(Placement.this);
			}
		});
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(placementTag);
	}

	public static final Creator<Placement> CREATOR = new Creator<Placement>() {
		public Placement createFromParcel(Parcel in) {
			return new Placement(in.readString());
		}

		public Placement[] newArray(int size) {
			return new Placement[size];
		}
	};
}
