package engine;

import com.GalroRen.JNI.JNI_ExpansionAPK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_ExpansionAPK (see Engine): each call is recorded.
 */
@Implements(JNI_ExpansionAPK.class)
public class ShadowJNI_ExpansionAPK {
	@Implementation
	protected static void nativeBpExpansionAPKSystemCallback(int resultCode) {
		Engine.record("nativeBpExpansionAPKSystemCallback", resultCode);
	}
}
