/*
 * Tests in-app billing against InAppBillingService, using a fresh RSA key to sign purchases. A
 * purchase verifies when IabHelper is built with that key's public half. It is left out or fails
 * when GameActivityIDN checks it, since the activity does not hold that key. Helpers sign purchase
 * JSON, wait on background work while draining the main looper, search the "IAB" log tag and start
 * a purchase through ShowPayActivity.
 */
package com.dornelin.mswordsmanlegend.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.dornelin.mswordsmanlegend.GameActivityIDN;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import libttmx.Engine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Generated once per class; its public half, Base64 X.509, is the helper's verification key.
     */
    static KeyPair keys;
    static final String SKU = "product_mmogmsl_google_1", D = data(SKU);
    /**
     * Slots that lambdas can write to: got[0] holds the inventory and later the consume outcome,
     * and got[1] holds the failed purchase result.
     */
    Object[] got = new Object[2];

    /**
     * Bare host activity that hands its activity results straight to the static helper, so a
     * purchase flow can finish without GameActivityIDN.
     */
    public static class Shop extends Activity {
        static IabHelper h;
        @Override
        protected void onActivityResult(int q, int c, Intent d) { h.handleActivityResult(q, c, d); }
    }

    @BeforeClass
    public static void keys() throws Exception { keys = KeyPairGenerator.getInstance("RSA").generateKeyPair(); }

    static String data(String sku) { return "{'productId':'" + sku + "','purchaseToken':'t-" + sku + "','developerPayload':'o1'}"; }

    /**
     * SHA1withRSA over the string's default-charset bytes, returned Base64-encoded.
     */
    static String sign(String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes());
        return Base64.getEncoder().encodeToString(s.sign());
    }

    /**
     * Up to 500 tries, 10 ms apart (about 5 s). Each try drains the main looper first, so results
     * posted from worker threads arrive; the test fails if the condition never holds.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return;
        }
        fail();
    }

    static boolean logged(String m) { return ShadowLog.getLogsForTag("IAB").stream().anyMatch(l -> l.msg.contains(m)); }

    /**
     * Clears the engine calls so only this purchase's calls are seen.
     */
    static ShadowActivity pay(Activity act) {
        Engine.calls.clear();
        GameActivityIDN.ShowPayActivity("o1", "0.99", "1", "gems", SKU);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act);
    }

    static IabHelper helper(InAppBillingService svc) {
        IabHelper h = new IabHelper(RuntimeEnvironment.getApplication(), Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        h.startSetup(r -> assertTrue(r.toString(), r.isSuccess()));
        shadowOf(Looper.getMainLooper()).idle();
        return h;
    }

    @Test
    public void noBillingServiceBuysNothing() {
        // With no registered billing service, nothing is launched and the engine is told nothing.
        ShadowActivity act = pay(Robolectric.buildActivity(GameActivityIDN.class).setup().get());
        assertNull(act.getLastIntentSenderRequest());
        assertEquals("[]", Engine.calls.toString());
    }

    @Test
    public void launchQueriesInventoryAndLeavesOutUnverifiedPurchase() throws Exception {
        // Signed with this test's key, which the activity cannot hold, so the query succeeds but
        // the purchase is never consumed.
        InAppBillingService.register().hold(D, sign(D));
        Robolectric.buildActivity(GameActivityIDN.class).setup();
        until(() -> logged("Query inventory was successful."));
        assertFalse(logged("Consuming it"));
    }

    @Test
    public void showPayActivityCanceledOrUnverifiedFails() throws Exception {
        InAppBillingService svc = InAppBillingService.register();
        Activity act = Robolectric.buildActivity(GameActivityIDN.class).setup().get();
        ShadowActivity.IntentSenderRequest req = pay(act).getLastIntentSenderRequest();
        assertEquals(10001, req.requestCode);
        assertEquals("o1", shadowOf(((RoboIntentSender) req.intentSender).getPendingIntent()).getSavedIntent().getStringExtra("developerPayload"));
        // Closing the screen with nothing sold fails; a sale signed with the test key then fails
        // the same way.
        svc.finishPurchaseScreen(act);
        assertEquals("[nativeOnGoogleIABFail()]", Engine.calls.toString());
        svc.sell(D, sign(D));
        pay(act);
        svc.finishPurchaseScreen(act);
        assertEquals("[nativeOnGoogleIABFail()]", Engine.calls.toString());
    }

    @Test
    public void ownKeyVerifiedPurchasesPass() throws Exception {
        InAppBillingService svc = InAppBillingService.register();
        String bad = data("b");
        svc.hold(D, sign(D));
        // bad carries data for "b" but D's signature, so it fails verification and the inventory
        // holds only SKU.
        svc.hold(bad, sign(D));
        IabHelper h = Shop.h = helper(svc);
        h.queryInventoryAsync((r, inv) -> got[0] = inv);
        until(() -> got[0] != null);
        assertEquals("t-" + SKU, ((Inventory) got[0]).getPurchase(SKU).getToken());
        assertNull(((Inventory) got[0]).getPurchase("b"));

        Activity act = Robolectric.buildActivity(Shop.class).setup().get();
        got[0] = null;
        svc.sell(D, sign(D));
        // The verified purchase is consumed in its own callback, and got[0] records success, token
        // and payload.
        h.launchPurchaseFlow(act, SKU, 10001, (r, p) -> h.consumeAsync(p, (c, cr) -> got[0] = Arrays.asList(cr.isSuccess(), c.getToken(), c.getDeveloperPayload())), "o1");
        svc.finishPurchaseScreen(act);
        until(() -> got[0] != null);
        assertEquals(Arrays.asList(true, "t-" + SKU, "o1"), got[0]);

        svc.sell(bad, sign(D));
        h.launchPurchaseFlow(act, "b", 10001, (r, p) -> got[1] = r, "o1");
        svc.finishPurchaseScreen(act);
        assertTrue(((IabResult) got[1]).isFailure());
        // A result for a different request code is not handled and returns false.
        assertFalse(h.handleActivityResult(10002, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void onDestroyUnbinds() {
        InAppBillingService.register();
        ActivityController<GameActivityIDN> c = Robolectric.buildActivity(GameActivityIDN.class).setup();
        // Setup binds exactly one service connection, and destroy releases it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        c.destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
