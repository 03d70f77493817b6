/*
 * hasText and validPassword clear the field's error first, so a passing check also removes an
 * earlier message. The two reconfirm checks compare text exactly, without trimming, and mark the
 * first field, not the confirmation field.
 */
package main.com.mmog.sdk.service;

import android.widget.EditText;

/**
 * each check puts the message on the field and says false when it fails
 */
public class TextFieldValidation {

	public static boolean hasText(EditText editText, String message) {
		editText.setError(null);
		if (editText.getText().toString().trim().length() == 0) {
			editText.setError(message);
			return false;
		}
		return true;
	}

	public static boolean validPassword(EditText editText, int minLength, String message, boolean required) {
		editText.setError(null);
		int length = editText.getText().toString().length();
		// With minLength 6 and required false, "" passes, "abc" fails and "abcdef" passes. With
		// required true, an empty field fails unless minLength is 0.
		if ((length == 0 && !required) || length >= minLength)
			return true;
		editText.setError(message);
		return false;
	}

	public static boolean reconfirm_password(EditText password, EditText confirm, String message) {
		return same(password, confirm, message);
	}

	public static boolean reconfirm_email(EditText email, EditText confirm, String message) {
		return same(email, confirm, message);
	}

	private static boolean same(EditText first, EditText second, String message) {
		if (!first.getText().toString().equals(second.getText().toString())) {
			first.setError(message);
			return false;
		}
		return true;
	}
}
