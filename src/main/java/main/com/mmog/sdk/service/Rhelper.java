/*
 * Resolves resource IDs at run time by name and type within the app's own package. A missing name
 * gives 0, so getStringValue then throws Resources.NotFoundException.
 */
package main.com.mmog.sdk.service;

import android.content.Context;

/**
 * looks up the app's resources by name
 */
public class Rhelper {

	private Context context;

	public Rhelper(Context context) {
		this.context = context;
	}

	public int getLayoutID(String name) {
		return getID(name, "layout");
	}

	public int getViewID(String name) {
		return getID(name, "id");
	}

	public int getDrawableID(String name) {
		return getID(name, "drawable");
	}

	public String getStringValue(String name) {
		return context.getString(getID(name, "string"));
	}

	private int getID(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
