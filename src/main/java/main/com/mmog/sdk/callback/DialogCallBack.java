package main.com.mmog.sdk.callback;

import android.os.Bundle;

import main.com.mmog.sdk.launcher.Parameters;

/**
 * access to open and close dialog
 *
 */
public interface DialogCallBack {
	/**
	 * The bundle is null when the flag alone says what to open.
	 */
	public void onDialogCallBack(Bundle bundle, Parameters.DialogFlag retrun_flag);
}
