/*
 * Each Kakao callback only appends its name and arguments to Engine.calls and prints them; a null
 * message shows as null.
 */
package engine;

import com.GalroRen.JNI.JNI_KakaoTalk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's side of JNI_KakaoTalk (see Engine): each call is recorded.
 */
@Implements(JNI_KakaoTalk.class)
public class ShadowJNI_KakaoTalk {
	@Implementation
	protected static void nativeBpKakaoCallback(int resultIndex, String errorMsg) {
		Engine.record("nativeBpKakaoCallback", resultIndex, errorMsg);
	}

	@Implementation
	protected static void nativeBpKakaoCallback2(String strKey, String strValue) {
		Engine.record("nativeBpKakaoCallback2", strKey, strValue);
	}

	@Implementation
	protected static void nativeBpKakaoErrorCallback(int resultIndex, int error_code, String errorMsg) {
		Engine.record("nativeBpKakaoErrorCallback", resultIndex, error_code, errorMsg);
	}

	@Implementation
	protected static void nativeBpKakaoOpenAPICallback(int resultIndex) {
		Engine.record("nativeBpKakaoOpenAPICallback", resultIndex);
	}
}
