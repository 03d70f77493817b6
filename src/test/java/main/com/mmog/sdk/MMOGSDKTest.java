/*
 * Drives the account SDK's login dialogs on the game activity against a local server started by
 * AccountServer.start(), and checks what the engine is told on sign-in. Dialogs are found by
 * fragment tag after idling the main looper. Server replies are handled there too, so await()
 * keeps idling while it polls. The static canLogin flag read by signedIn() survives between tests
 * and activity re-creation, so setUp() and some tests clear it with noSession() before a fresh
 * sign-in.
 */
package main.com.mmog.sdk;

import static com.dornelin.mswordsmanlegend.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.mswordsmanlegend.GameActivityIDN;
import com.dornelin.mswordsmanlegend.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import libttmx.Engine;
import servers.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MMOGSDKTest {
	/**
	 * Fragment tags of the SDK's dialogs, and the password used for every account.
	 */
	static final String O = "LoginOptionDialog", L = "LoginDialog", RS = "ResetDialog", I = "UserInfoDialog",
			B = "UserBindDialog", PW = "secret123";
	ActivityController<GameActivityIDN> c;
	GameActivityIDN a;
	/**
	 * A new address per test instance, so each test registers an account the server has not seen.
	 */
	String mail = "p" + System.nanoTime() + "@mail.id";

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
		a = (c = Robolectric.buildActivity(GameActivityIDN.class).setup()).get();
		noSession();
	}

	static void noSession() {
		ReflectionHelpers.setStaticField(GameActivityIDN.class, "canLogin", false);
	}

	static boolean signedIn() {
		return ReflectionHelpers.<Boolean>getStaticField(GameActivityIDN.class, "canLogin");
	}

	/**
	 * Idles the main looper so pending fragment transactions run, then returns the dialog shown
	 * under tag, or null when there is none.
	 */
	DialogFragment d(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
	}

	<T extends View> T v(String tag, int id) {
		return d(tag).getView().findViewById(id);
	}

	void click(String tag, int id) {
		v(tag, id).performClick();
	}

	void type(String tag, String text, int... ids) {
		for (int id : ids)
			((EditText) v(tag, id)).setText(text);
	}

	/**
	 * The field's error text, or the string "null" when it has none, since String.valueOf turns a
	 * null reference into that text.
	 */
	String error(String tag, int id) {
		return String.valueOf(this.<EditText>v(tag, id).getError());
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each round so
	 * server replies can take effect. Then it asserts the condition.
	 */
	void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			d(O);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Once signed in, what the engine was told at once, and again by its next RegisterLogin. */
	String engineLogin() throws InterruptedException {
		await(MMOGSDKTest::signedIn);
		// Sign-in must end with a nativeGameLogin carrying a numeric id and a 36-character token
		// of hex digits and dashes. A second RegisterLogin while signed in must repeat exactly
		// that call.
		String told = Engine.calls.get(Engine.calls.size() - 1);
		assertTrue(told, told.matches("nativeGameLogin\\(\\d+, [0-9a-f-]{36}\\)"));
		Engine.calls.clear();
		GameActivityIDN.RegisterLogin();
		d(O);
		assertEquals(Arrays.asList(told), Engine.calls);
		return told;
	}

	void register() {
		GameActivityIDN.RegisterLogin();
		click(O, mmog_loginoption_register);
		type(L, mail, mmog_username_et_r);
		type(L, PW, mmog_password_et_r, mmog_reconfirm_password_et_r);
		click(L, mmog_login_submit_btn_r);
	}

	/**
	 * Signs in as a guest through quick play, shows the floating icon and taps it, which leaves
	 * the user info dialog open.
	 */
	void userInfoOfGuest() throws InterruptedException {
		GameActivityIDN.RegisterLogin();
		click(O, mmog_quick_play_btn);
		await(MMOGSDKTest::signedIn);
		GameActivityIDN.ShowIconToogleView();
		d(O);
		a.findViewById(mmog_float_icon).performClick();
	}

	@Test
	public void registerForgotPasswordAndLoginReachTheEngine() throws Exception {
		register();
		String first = engineLogin();
		noSession();
		GameActivityIDN.RegisterLogin();
		click(O, mmog_mpass_login_btn);
		click(L, mmog_forget_password);
		type(RS, mail, mmog_reset_username_et);
		click(RS, mmog_reset_submit_btn);
		await(() -> d(RS) == null);
		assertEquals("Password reset instructions sent to " + mail, ShadowToast.getTextOfLatestToast());
		type(L, mail, mmog_username_et);
		type(L, PW, mmog_password_et);
		click(L, mmog_login_submit_btn);
		String second = engineLogin();
		// The same account keeps the id before the comma but gets a new token on the second
		// sign-in.
		assertEquals(first.split(",")[0], second.split(",")[0]);
		assertNotEquals(first, second);
	}

	@Test
	public void quickPlayReachesTheEngine() throws Exception {
		GameActivityIDN.RegisterLogin();
		click(O, mmog_quick_play_btn);
		assertNull(d(O));
		engineLogin();
	}

	@Test
	public void fieldChecksMarkTheFieldAndSendNothing() throws Exception {
		GameActivityIDN.RegisterLogin();
		click(O, mmog_loginoption_register);
		type(L, "short", mmog_password_et_r);
		click(L, mmog_login_submit_btn_r);
		Thread.sleep(300);
		assertEquals(a.getString(R.string.empty_email_field_error_msg), error(L, mmog_username_et_r));
		assertEquals(a.getString(R.string.empty_password_field_error_msg), error(L, mmog_password_et_r));
		type(L, mail, mmog_username_et_r);
		type(L, PW, mmog_password_et_r);
		type(L, PW + "4", mmog_reconfirm_password_et_r);
		click(L, mmog_login_submit_btn_r);
		Thread.sleep(300);
		assertEquals(a.getString(R.string.reconfirm_password_error_msg), error(L, mmog_password_et_r));
		assertFalse(signedIn());
	}

	@Test
	public void serverRefusalsShowOnTheNamedField() throws Exception {
		register();
		await(MMOGSDKTest::signedIn);
		noSession();
		// A second registration with the same address is refused by the server, and its message
		// lands on the e-mail field.
		register();
		await(() -> error(L, mmog_username_et_r).equals("E-mail already registered"));
		click(L, mmog_login_header_r);
		type(L, mail, mmog_username_et);
		type(L, PW + "4", mmog_password_et);
		click(L, mmog_login_submit_btn);
		await(() -> error(L, mmog_password_et).equals("Wrong password"));
		type(L, "x" + mail, mmog_username_et);
		click(L, mmog_login_submit_btn);
		await(() -> error(L, mmog_username_et).equals("User not found"));
	}

	@Test
	public void iconUserInfoBindAndChangePassword() throws Exception {
		userInfoOfGuest();
		View icon = a.findViewById(mmog_float_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(this.<TextView>v(I, mmog_user_id).getText().toString().endsWith(" (GUEST)"));
		assertEquals(View.VISIBLE, v(I, mmog_bind_msg).getVisibility());
		click(I, mmog_bind_btn);
		type(B, mail, mmog_username_et_r);
		type(B, PW, mmog_password_et_r, mmog_reconfirm_password_et_r);
		click(B, mmog_bind_or_submit_btn);
		// Binding needs the address typed twice; without the retype field filled, the e-mail field
		// is flagged.
		assertEquals(a.getString(R.string.reconfirm_email_error_msg), error(B, mmog_username_et_r));
		type(B, mail, mmog_username_et_retype_r);
		click(B, mmog_bind_or_submit_btn);
		await(() -> d(B) == null);
		assertEquals("Email: " + mail, this.<TextView>v(I, mmog_user_email).getText().toString());
		click(I, mmog_bind_btn);
		// Once bound, the same dialog changes the password, and its first field takes the current
		// password. PW + "4" there is refused; PW with the new password PW + "4" succeeds.
		type(B, PW + "4", mmog_username_et_r, mmog_password_et_r, mmog_reconfirm_password_et_r);
		click(B, mmog_bind_or_submit_btn);
		await(() -> error(B, mmog_username_et_r).equals("Invalid password"));
		type(B, PW, mmog_username_et_r);
		click(B, mmog_bind_or_submit_btn);
		await(() -> d(B) == null);
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		GameActivityIDN.HideIconToogleView();
		d(O);
		assertEquals(View.GONE, icon.getVisibility());
	}

	@Test
	public void linksAndLogout() throws Exception {
		userInfoOfGuest();
		click(I, mmog_helpdesk_btn);
		assertEquals(a.getString(R.string.mmog_help_desk_url), shadowOf(a).getNextStartedActivity().getDataString());
		click(I, mmog_fanpage_btn);
		assertEquals(a.getString(R.string.mmog_fan_page_url), shadowOf(a).getNextStartedActivity().getDataString());
		click(I, mmog_user_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(d(I));
		assertFalse(signedIn());
		Engine.calls.clear();
		GameActivityIDN.RegisterLogin();
		assertNotNull(d(O));
		// After logout, RegisterLogin shows the option dialog again instead of re-reporting a
		// login.
		assertTrue(Engine.calls.isEmpty());
	}

	/** The system re-creates the shown dialog with the activity: it closes, as the SDK that opened it is gone. */
	void recreate(String tag) {
		assertNotNull(d(tag));
		// c.recreate() replaces the activity, so a is reassigned for the helpers that follow.
		a = c.recreate().get();
		assertNull(d(tag));
	}

	@Test
	public void dialogsRecreatedByTheSystemClose() throws Exception {
		GameActivityIDN.RegisterLogin();
		recreate(O);
		GameActivityIDN.RegisterLogin();
		click(O, mmog_mpass_login_btn);
		recreate(L);
		GameActivityIDN.RegisterLogin();
		click(O, mmog_mpass_login_btn);
		click(L, mmog_forget_password);
		recreate(RS);
		userInfoOfGuest();
		click(I, mmog_bind_btn);
		recreate(B);
		// The earlier guest sign-in is still active, and while signed in RegisterLogin shows no
		// option dialog, so the session is cleared first.
		noSession();
		userInfoOfGuest();
		recreate(I);
	}
}
