package main.com.mmog.sdk.launcher;

import android.app.Activity;
import android.os.Bundle;

import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.callback.MMOGSDKCallBack;

public class MMOGSDK implements DialogCallBack {

	public MMOGSDK(Activity activity, String gameCode) {
	}

	public void setListener(MMOGSDKCallBack listener) {
	}

	public void setChannel(String channel) {
	}

	public void setLanguage(MMOG_LANGUAGE language) {
		Parameters.LANGUAGE = language;
	}

	public void authenticate() {
	}

	public void MMogIconToogleView(boolean show) {
	}

	@Override
	public void onDialogCallBack(Bundle bundle, Parameters.DialogFlag retrun_flag) {
	}
}
