/* Stand-in for the device's EGL (GPU driver), which has no native side under Robolectric: getEGL() answers as a device that can make no second context. */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay": return DISPLAY;
                    case "eglGetError": return EGL10.EGL_BAD_ALLOC;
                    case "eglCreateContext": return EGL10.EGL_NO_CONTEXT;
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
