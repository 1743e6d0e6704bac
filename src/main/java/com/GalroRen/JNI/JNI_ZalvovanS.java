/*
 * Declares native callbacks with no Java body. The engine's library must be loaded and export
 * matching symbols before any call, or the call throws UnsatisfiedLinkError.
 */
package com.GalroRen.JNI;

/**
 * Zalvovan platform and Facebook results reach the engine through these callbacks.
 */
public class JNI_ZalvovanS {
	public static native void nativeBpZalvovanSCallback(int eEvent, String strData);
	public static native void nativeBpFacebookSystemCallback(int eEvent, boolean status);
	public static native void nativeBpFacebookUserInfoGet(String userID, String userName, String userPicURL);
	public static native void nativeFacebookFriend_Get(String friends);
}
