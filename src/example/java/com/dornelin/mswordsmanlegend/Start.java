package com.dornelin.mswordsmanlegend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import libttmx.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.AccountServer;
import servers.AnalyticsCollector;

/**
 * The start: Robolectric plays the Android host. It brings up the stand-ins in stubs/ (the MMOG account
 * server, the analytics collector, the Play Store's billing service), launches GameActivityIDN through
 * create, start and resume, and prints what the engine stand-in (libTTMX) was told.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AccountServer.start();
        AnalyticsCollector.start();
        InAppBillingService.register();

        Robolectric.buildActivity(GameActivityIDN.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== What the engine (libTTMX stand-in) was told ==");
        for (String call : Engine.calls) {
            System.out.println(call);
        }
    }
}
