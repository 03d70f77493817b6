package com.ixtaren;

import android.content.Context;

public class MemoryInfo {
    public static long getmem_TOLAL() {
        return 0;
    }

    public static long getmem_UNUSED(Context context) {
        return 0;
    }
}
