package com.ixtaren;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {
    /**
     * Total memory of the device in KB (first line of /proc/meminfo: "MemTotal: N kB").
     */
    public static long getmem_TOLAL() {
        long mTotal = 0;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
            String content = br.readLine();
            br.close();
            mTotal = Long.parseLong(content.substring(content.indexOf(':') + 1, content.indexOf('k')).trim());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mTotal;
    }

    /**
     * Memory still available on the device in KB.
     */
    public static long getmem_UNUSED(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }
}
