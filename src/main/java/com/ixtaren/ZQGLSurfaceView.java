/*
 * A GLSurfaceView that installs its own EGL context and window-surface factories. These create the
 * objects as usual but also store the EGL, display, config, context and surface in
 * GameGLSurfaceView's static fields. The fields are rewritten on the GL thread whenever
 * GLSurfaceView creates a context or surface again. The context's client version comes from
 * setEGLContextClientVersion, which GLSurfaceView accepts only before setRenderer.
 */
package com.ixtaren;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A GLSurfaceView that keeps the EGL objects its GL thread makes in GameGLSurfaceView's statics,
 * for setLoadContext and setMainContext.
 */
public class ZQGLSurfaceView extends GLSurfaceView {
    /**
     * Stays 0 until setEGLContextClientVersion is called. createContext then passes no attribute
     * list, which leaves the version to EGL's default.
     */
    private int mEGLContextClientVersion;

    public ZQGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public ZQGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextFactory(new ContextFactory());
        setEGLWindowSurfaceFactory(new WindowSurfaceFactory());
    }

    @Override
    public void setEGLContextClientVersion(int version) {
        super.setEGLContextClientVersion(version);
        mEGLContextClientVersion = version;
    }

    private class ContextFactory implements EGLContextFactory {
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Key-value pairs closed by EGL_NONE, as eglCreateContext expects.
            int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE};
            // EGL_NO_CONTEXT means the new context shares its objects with no other context.
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    mEGLContextClientVersion != 0 ? attrib_list : null);
            GameGLSurfaceView.main_egl = egl;
            GameGLSurfaceView.main_eglDisplay = display;
            GameGLSurfaceView.main_eglConfig = config;
            GameGLSurfaceView.main_context = context;
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    private static class WindowSurfaceFactory implements EGLWindowSurfaceFactory {
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            EGLSurface surface = null;
            try {
                surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (IllegalArgumentException e) {
                Log.e("ZQGLSurfaceView", "eglCreateWindowSurface", e);
            }
            // Stored even when null, so a failed creation does not leave an earlier surface in the
            // static.
            GameGLSurfaceView.main_eglSurface = surface;
            return surface;
        }

        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }
}
