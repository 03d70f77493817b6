package com.ixtaren;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ZQGLSurfaceView extends GLSurfaceView {
    public ZQGLSurfaceView(Context context) {
        super(context);
    }

    public ZQGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
