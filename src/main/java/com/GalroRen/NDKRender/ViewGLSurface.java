/*
 * Renders through ViewRenderer only on demand and drives it with a background thread that requests
 * a frame about every 16 ms. The constructor stores itself as the static instance used by
 * GetInstance and by that thread, then starts the thread. The static isRun and isWait flags stop
 * and pause the loop, and pauseThread and resumeThread on mGameThread toggle the pause.
 */
package com.GalroRen.NDKRender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.widget.EditText;

import com.DalreTo.MainActivity.MainActivity;

public class ViewGLSurface extends GLSurfaceView {
	public static boolean isRun = false;
	public static boolean isWait = false;
	public static GameThread mGameThread = null;
	
	static ViewGLSurface m_ViewGLSurface = null;
	public static ViewGLSurface GetInstance() {
		return m_ViewGLSurface;
	}
	
	Context m_Context;
	MainActivity m_MainInstance;
	private ViewRenderer m_GLSurfaceRenderer;
    EditText editBox;
    boolean testb = false;

    public class GameThread extends Thread{
    	public GameThread(Context context){
    		isRun = true;
    		isWait = false;
    	}
    	
    	public void run(){
    		while(isRun) {
    			try {
    				long nStartTime = System.currentTimeMillis();
    				m_ViewGLSurface.requestRender();
    				// Sleeps for the rest of a 16 ms frame: if requestRender took 3 ms, the thread
    				// sleeps 13 ms; at 16 ms or more it does not sleep.
    				long nDeltaTime = 16 - (System.currentTimeMillis()-nStartTime);
    				if(nDeltaTime>0){
    					sleep(nDeltaTime);
    				}
    			
    			} catch(InterruptedException e1){
    				e1.printStackTrace();
    			}
    			
    			synchronized(this){
    				// Checked once per frame; after resumeThread's notify, the loop carries on and
    				// requests the next frame.
    				if(isWait){
    					try{
    						wait();
    					} catch(Exception e){
        						e.printStackTrace();
    					}
    				}
    			}
    		}
    	}
    	
    	public void pauseThread(){
    		isWait = true;
    		synchronized(this){
    			notify();
    		}
    	}
    	
    	public void resumeThread(){
    		isWait = false;
    		synchronized(this){
    			notify();
    		}
    	}
    }
    
    public ViewGLSurface(MainActivity a_MainInstance, Context a_Context, String a_Local) {
        super(a_Context);
        m_MainInstance = a_MainInstance;
        m_Context = a_Context;
        
        m_GLSurfaceRenderer = new ViewRenderer(m_MainInstance, m_Context, this, a_Local);
        
        // The config must be chosen before setRenderer: 8 bits each for color and alpha, 16-bit
        // depth and no stencil, matching the RGBA_8888 holder format.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        
        setRenderer(m_GLSurfaceRenderer);
        // With RENDERMODE_WHEN_DIRTY, frames are drawn only on requestRender, so GameThread sets
        // the frame rate; setRenderMode needs the renderer to be set first.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        // Assigned before the thread starts, because run() calls requestRender on this instance.
        m_ViewGLSurface = this;
        
        mGameThread = new GameThread(m_Context);
        mGameThread.start();
        
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }
    
	@Override
    public void onResume() {
        // onResume and onPause forward only to the renderer; GLSurfaceView's own onResume and
        // onPause are not called.
        m_GLSurfaceRenderer.onResume();
    }
    
    @Override
    public void onPause() {
        m_GLSurfaceRenderer.onPause();
    }
}
