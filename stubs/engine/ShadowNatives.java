/*
 * Every lifecycle, render, touch, mail, purchase and download call of Natives only becomes a line
 * in Engine.calls. CreateNative's activity is written as its class's simple name, and numbers and
 * flags as their values.
 */
package engine;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of Natives (see Engine): each call is recorded.
 */
@Implements(Natives.class)
public class ShadowNatives {
	@Implementation
	protected static void CreateNative(MainActivity a_MainActivity) {
		Engine.record("CreateNative", a_MainActivity);
	}

	@Implementation
	protected static void nativeStart() {
		Engine.record("nativeStart");
	}

	@Implementation
	protected static void nativeResume() {
		Engine.record("nativeResume");
	}

	@Implementation
	protected static void nativePause() {
		Engine.record("nativePause");
	}

	@Implementation
	protected static void nativeStop() {
		Engine.record("nativeStop");
	}

	@Implementation
	protected static void nativeRelease() {
		Engine.record("nativeRelease");
	}

	@Implementation
	protected static void nativeAppScreenOff() {
		Engine.record("nativeAppScreenOff");
	}

	@Implementation
	protected static void nativeAppScreenOn() {
		Engine.record("nativeAppScreenOn");
	}

	@Implementation
	protected static void nativeAppPresentAfterSceenOn() {
		Engine.record("nativeAppPresentAfterSceenOn");
	}

	@Implementation
	protected static void nativeInit(String a_SourceDir) {
		Engine.record("nativeInit", a_SourceDir);
	}

	@Implementation
	protected static void nativeResize(int a_Width, int a_Height) {
		Engine.record("nativeResize", a_Width, a_Height);
	}

	@Implementation
	protected static void nativeRender() {
		Engine.record("nativeRender");
	}

	@Implementation
	protected static void nativeTouch(int a_Action, int a_PointerID, int a_X, int a_Y) {
		Engine.record("nativeTouch", a_Action, a_PointerID, a_X, a_Y);
	}

	@Implementation
	protected static void nativeBpSystem_ExitRequestCallback() {
		Engine.record("nativeBpSystem_ExitRequestCallback");
	}

	@Implementation
	protected static void nativeBpMailCallback(int a_Event) {
		Engine.record("nativeBpMailCallback", a_Event);
	}

	@Implementation
	protected static void nativeInAppPurchaseFailed(int a_Error) {
		Engine.record("nativeInAppPurchaseFailed", a_Error);
	}

	@Implementation
	protected static void nativeInAppPurchaseFinish() {
		Engine.record("nativeInAppPurchaseFinish");
	}

	@Implementation
	protected static void nativeInAppPurchaseReceiptSet(String a_Receipt) {
		Engine.record("nativeInAppPurchaseReceiptSet", a_Receipt);
	}

	@Implementation
	protected static void nativeBpHttpDownlaodRecvStart(int length, int addressOfHttpObject) {
		Engine.record("nativeBpHttpDownlaodRecvStart", length, addressOfHttpObject);
	}

	@Implementation
	protected static void nativeBpHttpDownloadRecving(int count, int addressOfHttpObject) {
		Engine.record("nativeBpHttpDownloadRecving", count, addressOfHttpObject);
	}

	/**
	 * Engine.record writes the buffer as its text with the ends trimmed, so a test can match on
	 * the downloaded content; total and address stay plain numbers.
	 */
	@Implementation
	protected static void nativeBpHttpDownloadRecvEnd(byte[] buffer, int total, int addressOfHttpObject) {
		Engine.record("nativeBpHttpDownloadRecvEnd", buffer, total, addressOfHttpObject);
	}

	@Implementation
	protected static void nativeBpHttpDownloadRecvFailed(int addressOfHttpObject, int failCode) {
		Engine.record("nativeBpHttpDownloadRecvFailed", addressOfHttpObject, failCode);
	}

	@Implementation
	protected static void nativeBpHttpDownloadRecvCancel(int addressOfHttpObject) {
		Engine.record("nativeBpHttpDownloadRecvCancel", addressOfHttpObject);
	}
}
