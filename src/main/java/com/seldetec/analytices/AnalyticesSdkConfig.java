/*
 * Holds the analytics SDK's constants and reads the collector URL from the app's manifest
 * meta-data.
 */
package com.seldetec.analytices;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticesSdkConfig {
    public static final String ANALYTICES_VERSION = "1.0";
    public static boolean DEV_FLAG = false;
    /**
     * 签名用的api_key，收集服务器使用同一个
     */
    public static final String API_KEY = "seldetec_analytices_key";

    /**
     * 从AndroidManifest文件中获取收集服务器地址
     *
     * @param ctx
     * @return
     */
    public static String getAnalyticesUrl(Context ctx) {
        String url = "";
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Any exception, such as a manifest with no meta-data block (metaData is null), is
            // logged and "" is returned; a meta-data block without ANALYTICES_URL yields null
            // instead.
            url = info.metaData.getString("ANALYTICES_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
