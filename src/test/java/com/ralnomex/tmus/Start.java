/*
 * Drives one full run of MainActivity from launch to destroy and prints every call Engine
 * recorded. Each engine wait allows up to five seconds for the named call, so the back key's exit
 * callback is awaited before the activity is paused, stopped and destroyed.
 */
package com.ralnomex.tmus;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewRenderer;

import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): Android's part, played by Robolectric. It launches tinymutants, follows the
 * intent it starts into MainActivity, takes that through create, start and resume, a touch, the
 * back key, pause, stop and destroy, and prints what the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> main = Host.launch().create().start().resume().visible();
		// the engine's own move: the game runs
		Engine.call(ViewRenderer.class, "SetState", 3);
		long now = SystemClock.uptimeMillis();
		main.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 200, 0));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Waits up to 5000 ms for the exit callback the back key leads to, before the lifecycle is
		// wound down.
		Engine.waitFor("nativeBpSystem_ExitRequestCallback", 5000);
		main.pause().stop().destroy();
		Engine.waitFor("nativeStop", 5000);

		System.out.println("The engine received:");
		// Holding the list's lock for the loop keeps calls that other threads add under the same
		// lock from landing mid-iteration.
		synchronized (Engine.calls) {
			for (String call : Engine.calls) {
				System.out.println("  " + call);
			}
		}
	}
}
