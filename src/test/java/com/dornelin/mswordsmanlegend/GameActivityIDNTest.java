/*
 * Drives GameActivityIDN through Robolectric. It checks what launch sets up and how the activity
 * reacts to lifecycle changes, screen broadcasts, the back key, permission results, Play Games
 * calls and Google API connection failures. Helpers build the activity, drain the main looper,
 * read audio focus and the private static mGoogleApiClient, and click buttons on the latest
 * AlertDialog. Tests compare the identities of dialogs and focus requests before and after an
 * event to tell whether something new appeared.
 */
package com.dornelin.mswordsmanlegend;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixtaren.GameActivity;

import java.io.File;
import java.util.Arrays;

import libttmx.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityIDNTest {
    ActivityController<GameActivityIDN> ctl;
    GameActivityIDN act;

    /**
     * setup() runs create, start and resume and makes the window visible, so each test starts from
     * a running activity.
     */
    void launch() { ctl = Robolectric.buildActivity(GameActivityIDN.class).setup(); act = ctl.get(); }
    /**
     * Runs everything posted to the main looper, so handlers, dialogs and callbacks finish before
     * the next assertion.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    ShadowAudioManager audio() { return shadowOf((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)); }
    Object focus() { return audio().getLastAudioFocusRequest(); }
    static GoogleApiClient client() { return ReflectionHelpers.getStaticField(GameActivityIDN.class, "mGoogleApiClient"); }
    static AlertDialog dialog() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }
    static void click(int button) { dialog().getButton(button).performClick(); idle(); }
    void send(String action) { act.sendBroadcast(new Intent(action)); idle(); }

    @Test
    public void launchSetsUpSdksAsksPermissionsAndDeletesOldVersions() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File res = new File(Environment.getExternalStorageDirectory(), "com.dornelin.mswordsmanlegend");
        File old = new File(res, "sqsd_resource2.3.0/d");
        // Creates three folders: 2.3.0 holding files, an empty 2.4.3, and 9.0. The check below
        // expects only 9.0 to be left, whether or not the others held files.
        assertTrue(old.mkdirs() && new File(old, "f").createNewFile() && new File(res, "sqsd_resource2.4.3").mkdir()
                && new File(res, "sqsd_resource9.0").mkdir());
        launch();
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals(Arrays.asList("USD", act.getApplication(), "YOUR_APPSFLYER_DEV_KEY", act, act),
                Arrays.asList(af.currencyCode, af.application, af.devKey, af.deepLinkContext, FacebookSdk.context));
        assertTrue(client().isConnected());
        assertArrayEquals(new String[] {READ_PHONE_STATE, READ_EXTERNAL_STORAGE},
                shadowOf(act).getLastRequestedPermission().requestedPermissions);
        // Polls up to 100 times, 50 ms apart (about 5 s), for the folder to shrink to one entry,
        // so a deletion that finishes after launch returns still counts.
        for (int i = 0; i < 100 && res.list().length > 1; i++) Thread.sleep(50);
        assertArrayEquals(new String[] {"sqsd_resource9.0"}, res.list());
    }

    @Test
    public void pauseResumeFocusStopDestroy() {
        launch();
        // Cleared so the checks below see only calls caused by pause and resume, not those from
        // launch.
        Engine.calls.clear();
        ctl.pause();
        assertTrue(Engine.calls.contains("nativeOnPause()"));
        assertNotNull(audio().getLastAbandonedAudioFocusListener());
        // Pause clears the Facebook active app id and the running flag; resume sets both again.
        assertNull(AppEventsLogger.activeAppId);
        assertFalse(GameActivity.isGameRunning);
        ctl.resume();
        assertTrue(Engine.calls.contains("nativeOnResume()"));
        assertEquals("YOUR_FACEBOOK_APP_ID", AppEventsLogger.activeAppId);
        assertTrue(GameActivity.isGameRunning);
        Object f = focus();
        // Regaining window focus makes a new audio-focus request, seen as a different request
        // object.
        ctl.windowFocusChanged(true);
        assertNotSame(f, focus());
        ctl.pause().stop();
        assertFalse(client().isConnected());
        ctl.destroy();
        assertNull(ReflectionHelpers.getStaticField(GameActivityIDN.class, "mHelper"));
    }

    @Test
    public void screenOffAndUserPresentReachTheSound() {
        launch();
        send(Intent.ACTION_SCREEN_OFF);
        // Screen off abandons audio focus, and user present requests it again.
        assertNotNull(audio().getLastAbandonedAudioFocusListener());
        Object f = focus();
        send(Intent.ACTION_USER_PRESENT);
        assertNotSame(f, f = focus());
        ctl.pause();
        // While paused, user present requests nothing, so the last request stays the same object.
        send(Intent.ACTION_USER_PRESENT);
        assertSame(f, focus());
        ctl.stop().destroy();
        // After destroy, no receiver for screen off remains registered with the application.
        assertFalse(shadowOf(act.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void backKeyAsksToLogoutCancelKeepsTheGameConfirmEndsItRepeatIsPassedOn() {
        launch();
        AlertDialog before = dialog();
        // A back key with repeat count 1 is consumed without a new dialog; only the first press
        // (repeat 0) asks to log out.
        assertTrue(act.onKeyDown(KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KEYCODE_BACK, 1)));
        assertSame(before, dialog());
        assertTrue(act.onKeyDown(KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK)));
        assertEquals("Sure to logout", shadowOf(dialog()).getMessage());
        // Cancel dismisses the dialog and keeps the game running; confirm finishes the activity
        // and disconnects the Google client.
        click(BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(act.isFinishing());
        assertTrue(GameActivity.isGameRunning);
        act.onKeyDown(KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK));
        click(BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        assertFalse(client().isConnected());
    }

    @Test
    public void permissionsGrantedGoOnRefusedShowSettingsOrFinish() {
        // Granted before launch, so no permission request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE);
        launch();
        assertNull(shadowOf(act).getLastRequestedPermission());
        String[] p = {READ_PHONE_STATE, READ_EXTERNAL_STORAGE};
        AlertDialog before = dialog();
        // Request code 1002 with everything granted, or with empty arrays, shows no dialog.
        act.onRequestPermissionsResult(1002, p, new int[] {0, 0});
        act.onRequestPermissionsResult(1002, new String[0], new int[0]);
        assertSame(before, dialog());
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        // -1 is PERMISSION_DENIED. Denying phone state, which has a rationale set, shows no new
        // dialog; denying storage, which has none, does.
        act.onRequestPermissionsResult(1002, p, new int[] {-1, 0});
        assertSame(before, dialog());
        act.onRequestPermissionsResult(1002, p, new int[] {0, -1});
        assertNotSame(before, dialog());
        // With both denied, the positive button opens this app's details page in settings and
        // keeps the activity; the negative one finishes it.
        act.onRequestPermissionsResult(1002, p, new int[] {-1, -1});
        click(BUTTON_POSITIVE);
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:com.dornelin.mswordsmanlegend",
                settings.getAction() + " " + settings.getDataString());
        assertFalse(act.isFinishing());
        act.onRequestPermissionsResult(1002, p, new int[] {-1, -1});
        click(BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());
    }

    @Test
    public void playGamesAchievementsAndLeaderboards() {
        launch();
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.scores.clear();
        // Achievements open with request code 1, and an unlock passes its id straight through.
        GameActivityIDN.ShowAchievements();
        idle();
        assertEquals(1, shadowOf(act).getNextStartedActivityForResult().requestCode);
        GameActivityIDN.ReachNewTargetAchievements("ach");
        idle();
        assertEquals(Arrays.asList("ach"), Games.Achievements.unlocked);
        // While disconnected, a leaderboard update only reconnects and submits nothing; the next
        // call submits "42" as the long 42.
        client().disconnect();
        GameActivityIDN.UpdateLeaderboards("42", "lb");
        idle();
        assertTrue(client().isConnected());
        assertTrue(Games.Leaderboards.scores.isEmpty());
        GameActivityIDN.UpdateLeaderboards("42", "lb");
        idle();
        assertEquals(Long.valueOf(42), Games.Leaderboards.scores.get("lb"));
    }

    @Test
    public void connectionFailureResolvedOnceAtATimeAndResultReconnectsOrShowsError() {
        launch();
        PendingIntent fix = PendingIntent.getActivity(act, 0, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        AlertDialog before = dialog();
        // A resolvable failure starts its resolution with request code 1001; a second failure
        // while that one is pending shows nothing.
        act.onConnectionFailed(new ConnectionResult(fix));
        assertEquals(1001, shadowOf(act).getLastIntentSenderRequest().requestCode);
        act.onConnectionFailed(new ConnectionResult(null));
        assertSame(before, dialog());
        client().disconnect();
        // An OK result for 1001 reconnects the client. After that, an unresolvable failure shows
        // "please try again later", and a canceled result shows a further dialog.
        act.onActivityResult(1001, Activity.RESULT_OK, null);
        assertTrue(client().isConnected());
        act.onConnectionFailed(new ConnectionResult(null));
        assertEquals("please try again later", shadowOf(before = dialog()).getMessage());
        act.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNotSame(before, dialog());
        assertTrue(dialog().isShowing());
    }
}
