package main.com.mmog.sdk.service;

import android.content.Context;

public class Rhelper {

	public Rhelper(Context context) {
	}

	public int getLayoutID(String name) {
		return 0;
	}

	public int getViewID(String name) {
		return 0;
	}

	public int getDrawableID(String name) {
		return 0;
	}

	public String getStringValue(String name) {
		return "";
	}
}
