/*
 * Records game events (app open, login, role creation, payment) as JSON and submits each one on
 * its own background thread. When the device is offline or the post fails, the event goes to the
 * local cache in AnalyticesJsonParseManager instead. Every event starts from the common fields
 * built by newEvent: the user and role ids given at construction, plus device and app values from
 * AnalyticesUtils. openApp also starts AnalyticesSubmitService, passing it the app id and SDK
 * version.
 */
package com.seldetec.analytices;

import android.content.Context;
import android.content.Intent;

import com.seldetec.analytices.task.AnalyticesSubmitService;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticesClickAgent {

    private int mUserId;
    private String mRoleId;

    public AnalyticesClickAgent(int userId, String roleId) {
        mUserId = userId;
        mRoleId = roleId;
    }

    /**
     * 打开应用，并启动日志定时上传的Service
     */
    public void openApp(Context context) {
        Intent intent = new Intent(context, AnalyticesSubmitService.class);
        intent.putExtra("mGameId", AnalyticesUtils.getAppId(context));
        intent.putExtra("mSdkVersion", AnalyticesUtils.getAccountSDKVersion());
        context.startService(intent);
        send(context, newEvent(context, "open_app"));
    }

    public void login(Context context) {
        send(context, newEvent(context, "login"));
    }

    public void createRole(Context context) {
        send(context, newEvent(context, "create_role"));
    }

    /**
     * Adds cash, pay_channel and order_no after the common fields, so a payment event carries
     * everything newEvent puts in plus these three.
     */
    public void pay(Context context, float cash, int payChannel, String orderNo) {
        Map<String, Object> event = newEvent(context, "pay");
        event.put("cash", cash);
        event.put("pay_channel", payChannel);
        event.put("order_no", orderNo);
        send(context, event);
    }

    private Map<String, Object> newEvent(Context context, String kind) {
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("kind", kind);
        event.put("user_id", mUserId);
        event.put("role_id", mRoleId);
        event.put("android_id", AnalyticesUtils.getAndroidID(context));
        event.put("app_id", AnalyticesUtils.getAppId(context));
        event.put("channel_id", AnalyticesUtils.getChannelId(context));
        event.put("app_version", AnalyticesUtils.getAppVersionName(context));
        event.put("time", System.currentTimeMillis());
        return event;
    }

    /**
     * 子线程中提交日志；无网络或提交失败时存入本地缓存
     */
    private void send(final Context context, Map<String, Object> event) {
        // Serialised on the calling thread, so the worker only ever handles a finished string.
        final String data = new JSONObject(event).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The || short-circuits: with no network, postData is never called and the event
                // is cached at once; a post that returns false is cached as well.
                if (!AnalyticesUtils.isAccessNetwork(context)
                        || !AnalyticesRequestUtils.postData(context, data, AnalyticesUtils.getAppId(context), AnalyticesUtils.getAccountSDKVersion())) {
                    AnalyticesJsonParseManager.addDataCache(context, data);
                }
            }
        }).start();
    }
}
