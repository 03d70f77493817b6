/*
 * Callback that carries a result string and a Bundle of extra values.
 */
package main.com.mmog.sdk.callback;

import android.os.Bundle;

public interface MMOGSDKCallBack {
	public void onCallBack(String result, Bundle bundle);
}
