/*
 * Entry points for native HTTP: each request runs on its own HttpRequest thread, and results come
 * back through HttpEvent.
 */
package com.ixtaren;

public class Http {

	private static boolean	isInited;


	static void init() {
		if (isInited) {
		}
	}
	
	public static  void SendDataByUrl(int id, String StaticUrl, final byte[] data, final int timeout, boolean throupWap) {
		HttpRequest httpReq = new HttpRequest();
		StaticUrl = StaticUrl.replace(" ", "");
		httpReq.httpID = id;
		httpReq.myURL = StaticUrl;
		httpReq.data = data;
		httpReq.timeout = timeout;
		httpReq.throupWap = throupWap;
		httpReq.start();
	}
	
	/**
	 * Queues the callback through mainView so HttpEvent runs off the request thread; mainView must
	 * be set.
	 */
	public static void SendHttpEvent(final int httpID, final int eventID, final byte[] data){
		GameGLSurfaceView.mainView.queueEvent(new Runnable(){
			public void run() {
				HttpEvent(httpID, eventID, data);
			}
		});
	}

	public static native void HttpEvent(int nid, int nevent, byte[] data);	
	
}
