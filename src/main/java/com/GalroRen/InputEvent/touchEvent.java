/*
 * Converts one MotionEvent into native touch calls, each with a pointer id and coordinates shifted
 * by the given offsets.
 */
package com.GalroRen.InputEvent;

import android.view.MotionEvent;

import com.GalroRen.JNI.Natives;

/**
 * Hands touches to the engine in surface coordinates, that is less the letterbox offset.
 */
public class touchEvent {
	public static void touchUpdate(MotionEvent a_Event, int a_OffsetX, int a_OffsetY) {
		int action = a_Event.getActionMasked();
		// A move event carries every pointer, so each one is sent. Other actions concern only the
		// pointer at the action index.
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < a_Event.getPointerCount(); i++) {
				// The cast truncates the float before the offset is subtracted, e.g. x 100.7 with
				// offset 20 gives 80.
				Natives.nativeTouch(action, a_Event.getPointerId(i), (int) a_Event.getX(i) - a_OffsetX, (int) a_Event.getY(i) - a_OffsetY);
			}
		} else {
			int index = a_Event.getActionIndex();
			Natives.nativeTouch(action, a_Event.getPointerId(index), (int) a_Event.getX(index) - a_OffsetX, (int) a_Event.getY(index) - a_OffsetY);
		}
	}
}
