package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.data.Purchase;

import java.util.ArrayList;

/**
 * Stand-in for the PlayHaven SDK's full-screen placement activity. It shows its placement until
 * the user dismisses it; {@link #dismiss} answers the caller with the dismissal and the purchases
 * the user made.
 */
public class FullScreen extends Activity {
	public static Intent createIntent(Context context, String placementTag, int displayOptions) {
		return new Intent(context, FullScreen.class).putExtra("placementTag", placementTag);
	}

	public void dismiss(PlayHavenView.DismissType dismissType, ArrayList<Purchase> purchases) {
		Bundle data = new Bundle();
		data.putParcelableArrayList("data.purchase", purchases);
		setResult(RESULT_OK, new Intent().putExtra("dismissType", dismissType).putExtra("data", data));
		finish();
	}
}
