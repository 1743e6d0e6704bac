/*
 * Declares the Java-to-native entry points, all implemented in the engine's native library, which
 * must be loaded before the first call. The groups cover the activity lifecycle, the GL renderer,
 * touches, the exit and mail callbacks, in-app purchase results, and HTTP download progress. Each
 * method is static, so no Java object is needed to call it.
 */
package com.GalroRen.JNI;

import com.DalreTo.MainActivity.MainActivity;

/**
 * The native engine's entry points. Lifecycle and screen events arrive on the GL thread; the
 * renderer hands over init, resize and frames, touchEvent the touches.
 */
public class Natives {
	public static native void CreateNative(MainActivity a_MainActivity);
	public static native void nativeStart();
	public static native void nativeResume();
	public static native void nativePause();
	public static native void nativeStop();
	public static native void nativeRelease();
	public static native void nativeAppScreenOff();
	public static native void nativeAppScreenOn();
	public static native void nativeAppPresentAfterSceenOn();

	// ViewRenderer
	public static native void nativeInit(String a_SourceDir);
	public static native void nativeResize(int a_Width, int a_Height);
	public static native void nativeRender();

	// touchEvent : action is MotionEvent's masked action
	public static native void nativeTouch(int a_Action, int a_PointerID, int a_X, int a_Y);

	public static native void nativeBpSystem_ExitRequestCallback();
	public static native void nativeBpMailCallback(int a_Event);

	public static native void nativeInAppPurchaseFailed(int a_Error);
	public static native void nativeInAppPurchaseFinish();
	public static native void nativeInAppPurchaseReceiptSet(String a_Receipt);

	/**
	 * addressOfHttpObject is the int handle that every download report carries back, so the engine
	 * can match the report to its request.
	 */
	public static native void nativeBpHttpDownlaodRecvStart(int length, int addressOfHttpObject);
	public static native void nativeBpHttpDownloadRecving(int count, int addressOfHttpObject);
	/**
	 * The finished download arrives as one byte array together with its total length.
	 */
	public static native void nativeBpHttpDownloadRecvEnd(byte[] buffer, int total, int addressOfHttpObject);
	public static native void nativeBpHttpDownloadRecvFailed(int addressOfHttpObject, int failCode);
	/**
	 * Failure and cancel are separate calls, and a failure also carries a code.
	 */
	public static native void nativeBpHttpDownloadRecvCancel(int addressOfHttpObject);
}
