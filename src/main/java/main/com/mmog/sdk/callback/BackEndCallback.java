/*
 * Receives the raw response text and a dialog flag from a backend request.
 */
package main.com.mmog.sdk.callback;

import main.com.mmog.sdk.launcher.Parameters;

/**
 * 游戏服务器登录请求response后，处理业务流程的接口
 * 
 */
public interface BackEndCallback {
	public void onCallBack(String result,
			Parameters.DialogFlag switch_status_ID);
}
