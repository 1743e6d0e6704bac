/*
 * Forwards GLSurfaceView renderer events to the engine and keeps a static state that only native
 * code sets, through the private SetState. The constructor registers itself as the static
 * instance, so GetInstance returns null until one is built and the latest one afterwards. onPause
 * and onResume gate rendering with a flag instead of stopping the surface.
 */
package com.GalroRen.NDKRender;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Dialog.DialogDraw;
import com.GalroRen.JNI.Natives;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL surface's init, resize and frames to the engine. The engine moves the state;
 * 3 means the game runs.
 */
public class ViewRenderer implements GLSurfaceView.Renderer {
	private static ViewRenderer m_ViewRenderer = null;
	private static int m_State = 0;

	public static ViewRenderer GetInstance() {
		return m_ViewRenderer;
	}

	public static int GetState() {
		return m_State;
	}

	// Called by the engine
	private static void SetState(int a_State) {
		m_State = a_State;
	}

	MainActivity m_MainInstance;
	Context m_Context;
	ViewGLSurface m_GLSurface;
	String m_SourceDir;
	private boolean m_IsPause = false;

	public ViewRenderer(MainActivity a_MainInstance, Context a_Context, ViewGLSurface a_GLSurface, String a_SourceDir) {
		m_MainInstance = a_MainInstance;
		m_Context = a_Context;
		m_GLSurface = a_GLSurface;
		m_SourceDir = a_SourceDir;
		// The object is not stored here; showExitDialog later reaches it through
		// DialogDraw.GetInstance.
		new DialogDraw(a_Context, this);
		m_ViewRenderer = this;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs again whenever the GL context is recreated, so the engine reinitializes with the
		// same source directory.
		Natives.nativeInit(m_SourceDir);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Natives.nativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		// While paused the engine is not asked to render, and the frame callback simply returns.
		if (!m_IsPause) {
			Natives.nativeRender();
		}
	}

	public void onResume() {
		m_IsPause = false;
	}

	public void onPause() {
		m_IsPause = true;
	}

	/**
	 * The back key: the exit flow runs on the GL thread, like every call into the engine.
	 */
	public void showExitDialog() {
		// Queued rather than called directly, so DialogExit runs on the GL thread and not on the
		// caller's.
		m_GLSurface.queueEvent(new Runnable() {
			public void run() {
				DialogDraw.GetInstance().DialogExit();
			}
		});
	}
}
