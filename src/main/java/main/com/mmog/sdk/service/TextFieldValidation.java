package main.com.mmog.sdk.service;

import android.widget.EditText;

public class TextFieldValidation {

	public static boolean hasText(EditText editText, String message) {
		return true;
	}

	public static boolean validPassword(EditText editText, int minLength, String message, boolean required) {
		return true;
	}

	public static boolean reconfirm_password(EditText password, EditText confirm, String message) {
		return true;
	}

	public static boolean reconfirm_email(EditText email, EditText confirm, String message) {
		return true;
	}
}
