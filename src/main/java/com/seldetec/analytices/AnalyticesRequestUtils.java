/*
 * Sends one event to the analytics collector as a URL-encoded form POST. The request is signed
 * over the exact parameter string, and the method reports only whether the answer was HTTP 200.
 */
package com.seldetec.analytices;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AnalyticesRequestUtils {

    private static final String TAG = "AnalyticesRequestUtils";

    /**
     * 将一条日志签名后提交至收集服务器（阻塞，须在子线程中调用）
     *
     * @return 服务器是否接收
     */
    public static boolean postData(Context context, String event, int gameId, String sdkVersion) {
        HttpURLConnection conn = null;
        try {
            // game_id is an int, so it needs no encoding. The order of the fields matters because
            // the sign covers this exact string.
            String param = "event=" + URLEncoder.encode(event, "UTF-8")
                    + "&game_id=" + gameId
                    + "&sdk_version=" + URLEncoder.encode(sdkVersion, "UTF-8");
            // The sign is appended after it is computed, so it is not part of the signed text.
            param += "&sign=" + AnalyticesUtils.generateSign(param, AnalyticesSdkConfig.API_KEY);
            conn = (HttpURLConnection) new URL(AnalyticesSdkConfig.getAnalyticesUrl(context)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(param.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (AnalyticesSdkConfig.DEV_FLAG)
                Log.e(TAG, "postData--->" + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including when reading the response throws.
            if (conn != null) conn.disconnect();
        }
    }
}
