/*
 * Sends the account calls (login, register, quick play, forgotten password, bind, password change)
 * as form POSTs to the configured URL plus a per-call path. Each call runs on a new worker thread.
 * Each call fixes its own DialogFlag, which is delivered with the raw reply, so one handler can
 * tell the calls apart. getJsonData then pulls single fields out of a reply.
 */
package main.com.mmog.sdk.service;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import main.com.mmog.sdk.callback.BackEndCallback;
import main.com.mmog.sdk.launcher.MMOG_LANGUAGE;
import main.com.mmog.sdk.launcher.Parameters;

/**
 * requests to the account server (string mmog_server_url); each reply reaches
 * the BackEndCallback on the main thread, "" when the server can't be reached
 */
public class Controller {

	private Context context;

	private Controller(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new Controller on each call; each one holds only the context, so no state carries
	 * over between them.
	 */
	public static Controller getInstance(Context context) {
		return new Controller(context);
	}

	public void setLocale(MMOG_LANGUAGE language) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		// Only BAHASA_INDO sets a locale; any other value reapplies the current configuration
		// unchanged.
		if (language == MMOG_LANGUAGE.BAHASA_INDO)
			config.locale = new Locale("in", "ID");
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public String unique_code_generator() {
		return UUID.randomUUID().toString();
	}

	public void mpass_login(String email, String password, String gameCode, String authToken, BackEndCallback callback) {
		send("login", Parameters.DialogFlag.MPASSLOGIN_ACTION_FLAG, callback,
				"email", email, "password", password, "game_code", gameCode, "auth_token", authToken);
	}

	public void mpassRegister(String email, String password, String confirmPassword, String gameCode, String authToken,
			BackEndCallback callback) {
		send("register", Parameters.DialogFlag.MPASSREGISTER_ACTION_FLAG, callback, "email", email,
				"password", password, "confirm_password", confirmPassword, "game_code", gameCode, "auth_token", authToken);
	}

	public void quick_play(String gameCode, String authToken, BackEndCallback callback) {
		send("quick_play", Parameters.DialogFlag.QUICK_ACTION_FLAG, callback,
				"game_code", gameCode, "auth_token", authToken);
	}

	public void forgotPassword(String email, BackEndCallback callback) {
		send("forgot_password", Parameters.DialogFlag.RESET_ACTION_FLAG, callback, "email", email);
	}

	public void bindAccount(String email, String userId, String password, String gameCode, BackEndCallback callback) {
		send("bind", Parameters.DialogFlag.USER_BIND_ACTION, callback,
				"email", email, "user_id", userId, "password", password, "game_code", gameCode);
	}

	public void mpass_change_password(String email, String oldPassword, String newPassword, BackEndCallback callback) {
		send("change_password", Parameters.DialogFlag.USER_CHANGE_PS_ACTION, callback,
				"email", email, "old_password", oldPassword, "new_password", newPassword);
	}

	public String getJsonData(String json, String key) {
		try {
			// optString gives "" for a missing key, and text that is not a JSON object, such as an
			// empty reply, also gives "".
			return new JSONObject(json).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	// POSTs the name/value pairs as a form on a worker thread
	private void send(String path, final Parameters.DialogFlag flag, final BackEndCallback callback,
			final String... params) {
		// Read on the calling thread before the worker starts; path is appended directly to the
		// resource string, with no separator added.
		final String url = new Rhelper(context).getStringValue("mmog_server_url") + path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				HttpURLConnection conn = null;
				try {
					StringBuilder form = new StringBuilder();
					// params alternate name and value, so the count must be even. For example,
					// ("email", "a b", "game_code", "g1") becomes email=a+b&game_code=g1, with
					// only the values URL-encoded.
					for (int i = 0; i < params.length; i += 2)
						form.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(params[i + 1], "UTF-8"));
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(form.toString().getBytes("UTF-8"));
					os.close();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					// Copies the body in 1 KB chunks until read returns -1 at end of stream.
					for (int rc = is.read(buffer); rc > 0; rc = is.read(buffer))
						baos.write(buffer, 0, rc);
					is.close();
					result = baos.toString("UTF-8");
				} catch (IOException e) {
					System.out.println("[MMOG] " + url + " " + e);
				} finally {
					if (conn != null) conn.disconnect();
				}
				// Copied into a final local so the posted Runnable can capture it.
				final String reply = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onCallBack(reply, flag);
					}
				});
			}
		}).start();
	}
}
