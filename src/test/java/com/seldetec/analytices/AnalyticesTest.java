/*
 * Checks that the game activity's launch and engine-facing analytics calls reach a local collector
 * started by AnalyticsCollector.start(). It also checks that events the collector cannot receive
 * are cached and later posted by AnalyticesSubmitService. The collector's event list outlives each
 * test, so sent() keeps only events stamped at or after this instance's t0. Reporting runs off the
 * test thread, so sent() and cached() poll instead of reading once.
 */
package com.seldetec.analytices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.dornelin.mswordsmanlegend.GameActivityIDN;
import com.ixtaren.GameActivity;
import com.seldetec.analytices.task.AnalyticesSubmitService;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;

import servers.AnalyticsCollector;

@RunWith(RobolectricTestRunner.class)
public class AnalyticesTest {
    /**
     * JUnit builds a new instance for each test, so this marks the start of that test, before
     * setup runs.
     */
    long t0 = System.currentTimeMillis();
    Application app;
    ShadowConnectivityManager net;
    JSONObject open;

    @Before
    public void launch() throws Exception {
        AnalyticsCollector.start();
        Robolectric.buildActivity(GameActivityIDN.class).setup();
        app = RuntimeEnvironment.getApplication();
        net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        open = sent("open_app", -1);
    }

    /**
     * Polls the collected requests up to 200 times, 50 ms apart (about 10 seconds), for the first
     * event of this kind and user. The request's sdk_version and game_id fields are copied into
     * the returned JSON so tests can check them too.
     */
    JSONObject sent(String kind, int user) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Map<String, String> m : AnalyticsCollector.events) {
                JSONObject e = new JSONObject(m.get("event"));
                if (e.getString("kind").equals(kind) && e.getInt("user_id") == user && e.getLong("time") >= t0)
                    return e.put("sdk_version", m.get("sdk_version")).put("game_id", m.get("game_id"));
            }
        throw new AssertionError(kind + " not collected");
    }

    /**
     * Waits until the cache holds at least n entries, then asserts exactly n. For n = 0 it checks
     * at once without waiting.
     */
    void cached(int n) throws Exception {
        for (int i = 0; i < 200 && AnalyticesJsonParseManager.getAllDataCache(app).size() < n; i++) Thread.sleep(50);
        assertEquals(n, AnalyticesJsonParseManager.getAllDataCache(app).size());
    }

    @Test
    public void launchSendsAppOpenAndStartsTheSubmitService() throws Exception {
        assertEquals(100001, open.getInt("app_id"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AnalyticesSubmitService.class.getName(), service.getComponent().getClassName());
        assertEquals("1.0", service.getStringExtra("mSdkVersion"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // Without metadata the app id falls back to 100000.
        assertEquals(100000, AnalyticesUtils.getAppId(app));
    }

    @Test
    public void engineCallsReachTheCollectorSigned() throws Exception {
        Thread engine = new Thread(() -> {
            GameActivity.SinaLoginAnalytic(7);
            GameActivity.SinaCreateRoleAnalytic();
            GameActivity.SinaPayAnalytic("A1", "30");
        });
        engine.start();
        engine.join();
        JSONObject login = sent("login", 7);
        assertEquals("1.0.0 4001 1.0 100001", login.getString("app_version") + " " + login.getInt("channel_id") + " "
                + login.getString("sdk_version") + " " + login.getString("game_id"));
        assertEquals("-1", sent("create_role", 7).getString("role_id"));
        JSONObject pay = sent("pay", 7);
        // The amount "30" comes back as the number 30.0.
        assertEquals("30.0 1001 A1", pay.getDouble("cash") + " " + pay.getInt("pay_channel") + " " + pay.getString("order_no"));
    }

    @Test
    public void unsentEventsAreCachedThenPostedByTheService() throws Exception {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String url = meta.getString("ANALYTICES_URL");
        // meta is the live metadata bundle, so the changed URL applies to the next send and the
        // login event ends up in the cache.
        meta.putString("ANALYTICES_URL", url.replace("collect", "down"));
        GameActivity.SinaLoginAnalytic(8);
        cached(1);
        meta.putString("ANALYTICES_URL", url);
        // The URL is good again, yet with no active network the pay event is cached too.
        net.setActiveNetworkInfo(null);
        GameActivity.SinaPayAnalytic("A2", "5");
        cached(2);

        ServiceController<AnalyticesSubmitService> sc = Robolectric.buildService(AnalyticesSubmitService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        sc.get().onStart(null, 2);
        // The private timer task is run by hand. Against the broken URL both entries stay cached.
        // Against the good one both are posted, the cache empties and the service stops itself.
        Field task = AnalyticesSubmitService.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        meta.putString("ANALYTICES_URL", url.replace("collect", "down"));
        ((TimerTask) task.get(sc.get())).run();
        shadowOf(Looper.getMainLooper()).idle();
        cached(2);
        meta.putString("ANALYTICES_URL", url);
        ((TimerTask) task.get(sc.get())).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100001", sent("login", 8).getString("game_id"));
        sent("pay", 8);
        cached(0);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        sc.destroy();
    }

    @Test
    public void signMd5AndNetworkCheck() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AnalyticesUtils.encryptMd5("abc", ""));
        // generateSign drops the sign parameter, sorts the rest by key, joins them with &, appends
        // the key and hashes: "b=2&sign=x&a=1" with key "k" hashes "a=1&b=2k".
        assertEquals(AnalyticesUtils.encryptMd5("a=1&b=2k", ""), AnalyticesUtils.generateSign("b=2&sign=x&a=1", "k"));
        assertTrue(AnalyticesUtils.isAccessNetwork(app));
        net.setActiveNetworkInfo(null);
        assertFalse(AnalyticesUtils.isAccessNetwork(app));
    }
}
