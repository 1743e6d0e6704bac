package com.ralnomex.tmus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Expansion.BpExpansionDownloaderService;

import engine.Engine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Android's part for the start and the tests: it launches tinymutants and hands back the
 * MainActivity the launcher's intent asks for, with the app's downloader service bound as the
 * system would bind it.
 */
public class Host {
	public static ActivityController<MainActivity> launch() {
		Engine.calls.clear();
		Application application = RuntimeEnvironment.getApplication();
		BpExpansionDownloaderService service = Robolectric.buildService(BpExpansionDownloaderService.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BpExpansionDownloaderService.class), service.onBind(null));
		ActivityController<tinymutants> launcher = Robolectric.buildActivity(tinymutants.class).setup();
		Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent);
	}
}
