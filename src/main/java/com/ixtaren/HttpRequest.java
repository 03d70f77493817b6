/*
 * Thread that performs one HTTP request and reports progress by id through Http.SendHttpEvent. It
 * sends event 0 after connecting, 1 with the whole body on success, and 2 with null on a bad URL
 * or any exception.
 */
package com.ixtaren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpRequest extends Thread {
	
	public int 		timeout;
	public int 		httpID;
	public String 	myURL;
	public byte[] 	data;
	public boolean 	throupWap;
	
	@Override
	public void run() {
		
		URL url = null;
		try {
			url = new URL(myURL);
		} catch (Exception e) {
			Http.SendHttpEvent(httpID, 2, null);
		}

		if (url == null) return;
		
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection) url.openConnection();
			// Non-empty data makes the request a POST with that body; null or empty data makes a
			// GET.
			boolean isPost = data != null && data.length > 0;
			
			/* output */
			if (isPost) {
				urlConn.setDoOutput(true);
			}
			
			/* input */
			urlConn.setDoInput(true);
			

			
			/** set the request */
			urlConn.setRequestMethod(isPost ? "POST" : "GET");
			urlConn.setUseCaches(false);
			urlConn.setInstanceFollowRedirects(true);
			
			urlConn.setRequestProperty("Connection", "close");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The same timeout, in milliseconds, applies to connecting and to each read.
			urlConn.setConnectTimeout(timeout);
			urlConn.setReadTimeout(timeout);
			
			urlConn.connect();
			Http.SendHttpEvent(httpID, 0, null);
			
			OutputStream os = null;
			if (isPost) {
				os = urlConn.getOutputStream();
				os.write(data);
		        os.flush();
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is = urlConn.getInputStream();
			byte[] buffer = new byte[1024];
			int rc = is.read(buffer);
			
			// read returns -1 at end of stream, which ends the loop; the whole body collects in
			// memory.
			while (rc > 0) {
				baos.write(buffer, 0, rc);
				rc = is.read(buffer);
			}
			
			if (isPost) {
				os.close();
			}
			is.close();
	
			
			urlConn.disconnect();
			Http.SendHttpEvent(httpID, 1, baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();                    
			System.out.println("http测试！：2 Exception=" + e.toString());  
			if (urlConn != null) urlConn.disconnect();
			// A failure after event 0 still ends with event 2, so a listener may see 0 and then 2.
			Http.SendHttpEvent(httpID, 2, null);
		}
	}

}
