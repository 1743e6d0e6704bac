/*
 * Reads only the first item of the primary clip, as text. getPrimaryClip is null when the
 * clipboard is empty, and an item holding only a URI or an intent has no text.
 */
package net.zalvovan.m.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The text on the clipboard, such as a copied coupon code; null when there is none.
 */
public class Clipboard {
	public static String getClipData(Activity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// Each check guards the next call: no clip, a clip with no items or a first item without
		// text all give null.
		if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
			return null;
		}
		return clip.getItemAt(0).getText().toString();
	}
}
