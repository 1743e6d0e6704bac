/*
 * Readies a fresh app start for each test and returns it without running it. launch first clears
 * the listed classes' singleton instances through newProcess and empties Engine.calls. It then
 * mounts external storage, binds BpExpansionDownloaderService, runs tinymutants through
 * Robolectric's full setup, and builds MainActivity from the intent tinymutants started. The
 * returned controller has not run create yet, so the caller drives the lifecycle and can change
 * state, such as the storage state, before it does.
 */
package com.ralnomex.tmus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Expansion.BpExpansionDownloaderService;

import engine.Engine;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Android's part for the start and the tests: it launches tinymutants and hands back the
 * MainActivity the launcher's intent asks for, on a device with its card mounted and the app's
 * downloader service bound as the system would bind it.
 */
public class Host {
	/**
	 * The app's singletons: a new launch is a new process, where each is made anew.
	 */
	private static final String[] SINGLETONS = {
		"com.GalroRen.Zalvovan.BpZalvovanS", "com.GalroRen.Zalvovan.BpZalvovanBanner", "com.GalroRen.Zalvovan.BpMarblePop",
		"com.GalroRen.Zalvovan.BpZalvovanSecurity", "com.GalroRen.Facebook.BpFacebook", "com.GalroRen.GooglePlayService.BpGooglePlayService",
		"com.GalroRen.PlayHaven.BpPlayHaven", "com.GalroRen.AdPOPCorn.BpAdPOPCorn", "com.GalroRen.Expansion.BpExpansionAPK",
		"com.GalroRen.Network.BpNetwork", "com.GalroRen.Dialog.DialogDraw", "com.facebook.Session", "com.GalroRen.MobagePlatform.BpMobagePlatform", "com.GalroRen.Kakao.BpKakao",
	};

	/**
	 * Clears every static field whose declared type is exactly the listed class, so the next
	 * lookup builds a new instance; a field typed as a supertype or interface is left alone. A
	 * listed name not on the classpath, or a static final field, which cannot be set even after
	 * setAccessible, ends in IllegalStateException.
	 */
	public static void newProcess() {
		for (String name : SINGLETONS) {
			try {
				Class<?> singleton = Class.forName(name);
				for (Field field : singleton.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static ActivityController<MainActivity> launch() {
		newProcess();
		Engine.calls.clear();
		// a phone's card is mounted; a test that wants it out says so after this
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application application = RuntimeEnvironment.getApplication();
		// The service is created but never started. The binder its onBind(null) returns is
		// registered for the service's component, so a bindService from the app for that component
		// connects to this instance.
		BpExpansionDownloaderService service = Robolectric.buildService(BpExpansionDownloaderService.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BpExpansionDownloaderService.class), service.onBind(null));
		ActivityController<tinymutants> launcher = Robolectric.buildActivity(tinymutants.class).setup();
		// This is the intent tinymutants asked Android to start, so MainActivity is built with
		// exactly what the launcher sends it.
		Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent);
	}
}
