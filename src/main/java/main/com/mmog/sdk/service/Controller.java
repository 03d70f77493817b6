package main.com.mmog.sdk.service;

import android.content.Context;

import main.com.mmog.sdk.callback.BackEndCallback;
import main.com.mmog.sdk.launcher.MMOG_LANGUAGE;

public class Controller {

	public static Controller getInstance(Context context) {
		return new Controller();
	}

	public void setLocale(MMOG_LANGUAGE language) {
	}

	public String unique_code_generator() {
		return "";
	}

	public void mpass_login(String email, String password, String gameCode, String authToken, BackEndCallback callback) {
	}

	public void mpassRegister(String email, String password, String confirmPassword, String gameCode, String authToken,
			BackEndCallback callback) {
	}

	public void forgotPassword(String email, BackEndCallback callback) {
	}

	public void bindAccount(String email, String userId, String password, String gameCode, BackEndCallback callback) {
	}

	public void mpass_change_password(String email, String oldPassword, String newPassword, BackEndCallback callback) {
	}

	public String getJsonData(String json, String key) {
		return "";
	}
}
