/*
 * Renderer that hands each GL lifecycle step to native code. The first surface size of the process
 * starts native init, and every size change is queued as a resize. On the first frame of each
 * renderer, native EGL is set up, falling back to single-context mode on NVIDIA renderers. Each
 * frame then queues one native render through the view, padded so render plus sleep lasts at least
 * 33 ms.
 */
package com.ixtaren;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRender implements GLSurfaceView.Renderer{
	private static String CLASS_TAG = "GameRender";
	/**
	 * Static, so it survives a new renderer: nativeInit runs once per process and later surfaces
	 * only resize.
	 */
	static boolean bFirst = true;
	GameGLSurfaceView surfaceView;
	int lastUnuseMemory =  0;

	public GameRender(GameGLSurfaceView gameSurfaceView) {
		this.surfaceView = gameSurfaceView;
	}

	/**
	 * Per renderer, so a new renderer sets up native EGL again on its first frame.
	 */
	public boolean isInitEgl=false;

	@Override
	public void onSurfaceCreated(GL10 g, EGLConfig config) {
		// Only logs the GL renderer, vendor, version and extension strings; no native call happens
		// here.
		DisplayMetrics dm = new DisplayMetrics();
		GameActivity.app.getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println("GL_RENDERER = " + g.glGetString(GL10.GL_RENDERER));
		System.out.println("GL_VENDOR = " + g.glGetString(GL10.GL_VENDOR));
		System.out.println("GL_VERSION = " + g.glGetString(GL10.GL_VERSION));
		System.out.println("GL_EXTENSIONS = " + g.glGetString(GL10.GL_EXTENSIONS));




	}
	private int colorBufferHandle;
	private int depthBufferHandle;
	private int frameBuffer;

	private void prepareOffscreenRendering(int w,int h){
		ByteBuffer tmp = ByteBuffer.allocateDirect(8);
		tmp.order(ByteOrder.nativeOrder());
		IntBuffer bufferNames = tmp.asIntBuffer();
		bufferNames.position(0);
		GLES20.glGenRenderbuffers(2, bufferNames);
		colorBufferHandle = bufferNames.get();
		depthBufferHandle = bufferNames.get();
		//创建 color render buffer
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, colorBufferHandle);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, w, h);
		//创建depth render buffer
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBufferHandle);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);

		bufferNames.position(0);
		GLES20.glGenFramebuffers(1, bufferNames);
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bufferNames);
		frameBuffer = bufferNames.get();
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
		//设置 frame buffer 的color component
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, colorBufferHandle);
		//设置frame buffer的depth component
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthBufferHandle);


		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		int result = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		if(result != GLES20.GL_FRAMEBUFFER_COMPLETE){
			Log.d(CLASS_TAG,"Was not able to build framebuffer");
			if (result== GLES20.GL_FRAMEBUFFER_UNSUPPORTED){
				Log.d(CLASS_TAG,"frame buffer couldn't be constructed: Unsupported");
			}
			if (result== GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT){
				Log.d(CLASS_TAG,"frame buffer couldn't be constructed: incomplete attachment");
			}
			if (result== GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS){
				Log.d(CLASS_TAG,"frame buffer couldn't be constructed: incomplete dimensions");
			}
			if (result== GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT){
				Log.d(CLASS_TAG,"frame buffer couldn't be constructed: missing attachment");
			}
		}
	}


	@Override
	public void onSurfaceChanged(GL10 gl, final  int w,final int h) {
		Log.i("test", "scress en w="+w+"   h="+h);


		// Example: a first callback at 720x1280 calls nativeInit(720,1280) and queues a resize,
		// while a later change to 1280x720 only queues nativeResize(1280,720).
		if (bFirst) {
			bFirst = false;
			nativeInit(w, h);
			Log.i("test", "screen w="+w+"   h="+h);
		}

		// The resize runs from the view's event queue, after nativeInit when both happen in one
		// callback.
		surfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				nativeResize(w, h);
			}
		});
		System.out.println("=====GameRender onSurfaceChanged============");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(!isInitEgl)
		{
				// Native EGL is set up with the current flag first. When the renderer string
				// starts with NVIDIA, the flag is cleared globally and native EGL is set up again
				// with false.
				nativeEGLInit(GameActivity.isSupportMultipleContext);
				String s = gl.glGetString(GL10.GL_RENDERER);
				if(s.startsWith("NVIDIA")){
					GameActivity.isSupportMultipleContext = false;
					nativeEGLInit(GameActivity.isSupportMultipleContext);
				}
				isInitEgl=true;
		}


					// Rendering is queued rather than done in onDrawFrame, and each queued run
					// sleeps out the rest of 33 ms. For example, a 12 ms render sleeps 21 ms, and
					// a 40 ms render does not sleep.
					surfaceView.queueEvent(new  Runnable() {
					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						nativeRender();
						long endTime = System.currentTimeMillis();
						long deltaTime = endTime - startTime;
						if (deltaTime < 33) {
							try {
								Thread.sleep(33 - deltaTime);
							} catch (InterruptedException e) {
								// An interrupt only cuts the pad short; the frame has already been
								// rendered.
								e.printStackTrace();
							}
						}
					}
			});
	}

	private void initShapes(){
		float[] triangleCoords = {   // in counterclockwise order:
			-0.5f, -0.25f, -0.1f, 0.5f, -0.25f,-0.1f, 0.0f, 0.559016994f,-0.1f };

		// initialize vertex byte buffer for shape coordinates
		ByteBuffer vbb = ByteBuffer.allocateDirect(
			// (number of coordinate values * 4 bytes per float)
			triangleCoords.length * 4);
		// use the device hardware's native byte order
		vbb.order(ByteOrder.nativeOrder());

		// create a floating point buffer from the ByteBuffer
		triangleVB = vbb.asFloatBuffer();
		// add the coordinates to the FloatBuffer
		triangleVB.put(triangleCoords);
		// set the buffer to read the first coordinate
		triangleVB.position(0);

		float[] triangleCoords2 = {   // in counterclockwise order:
			-0.5f, -0.25f, -0.05f, 0.5f, -0.25f,-0.05f, 0.0f, 0.559016994f,-0.05f };

		// initialize vertex byte buffer for shape coordinates
		ByteBuffer vbb2 = ByteBuffer.allocateDirect(
			// (number of coordinate values * 4 bytes per float)
			triangleCoords2.length * 4);
		// use the device hardware's native byte order
		vbb2.order(ByteOrder.nativeOrder());

		// create a floating point buffer from the ByteBuffer
		triangleVB2 = vbb2.asFloatBuffer();
		// add the coordinates to the FloatBuffer
		triangleVB2.put(triangleCoords2);
		// set the buffer to read the first coordinate
		triangleVB2.position(0);
	}
	private FloatBuffer triangleVB;
	private FloatBuffer triangleVB2;

	public void onSurfaceLost(){
	}

	/**
	 * Init paths of screen,etc.
	 */
	@SuppressWarnings("JniMissingFunction")
	native public static void InitPaths(String realPathGame,
			String realPathWrite, String realPathReadWrite, String ResPath,String tmpPath,
			String path_frontDownloadfile, boolean bGLES2, String gameName, String packageName,int mainBrush);

	/**
	 * Called once per process from onSurfaceChanged with the first surface size.
	 */
	@SuppressWarnings("JniMissingFunction")
	native private static void nativeInit(int w, int h);

	/**
	 * Called from onDrawFrame and from setLoadContext after a shared context fails; the flag says
	 * whether extra loading contexts may be used.
	 */
	@SuppressWarnings("JniMissingFunction")
	native public static void nativeEGLInit(boolean isSupportEGLMC);


	@SuppressWarnings("JniMissingFunction")
	native private static void nativeResize(int w, int h);

	@SuppressWarnings("JniMissingFunction")
	native private static void nativeRender();

	@SuppressWarnings("JniMissingFunction")
	native public static void nativeOnPause();

	/**
	 * eventid is the code onTouchEvent maps from the action: 1 down, 2 move, 3 up, 4 outside, 0
	 * other.
	 */
	@SuppressWarnings("JniMissingFunction")
	native public static void nativeOnTouch(int eventid, int X, int Y);

	@SuppressWarnings("JniMissingFunction")
	native public static void nativeOnResume();

	@SuppressWarnings("JniMissingFunction")
	native private static void nativeDone();

	/**
	 * Receives the trimmed field text on every edit, and once more when the editor action fires.
	 */
	@SuppressWarnings("JniMissingFunction")
	native public static void nativeInputChanaged(String text);

	@SuppressWarnings("JniMissingFunction")
	native public static void nativeCloseKeyboard();

	@SuppressWarnings("JniMissingFunction")
	native public static void nativeOnGesture(int sweep_info, int velocity_x, int velocity_y, float scale);

	public static GL10 gl;
	public static short gc_count = 0;

}
