/*
 * Sends a URL-encoded form by POST and returns the response body decoded as UTF-8. The call
 * blocks, and the screens call it from worker threads. Every failure, whether a non-2xx status or
 * an exception, comes back as null.
 */
package com.telnorix.xiehou.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 表单 POST 请求 */
public class HttpUtil {

	/** POSTs the form body (a=1&b=2); returns the answer text, null on any failure */
	public static String visitHttpByPost(String url, String formBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 seconds to connect and 10 seconds per read, so a stalled server ends in null
			// instead of hanging.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write((formBody == null ? "" : formBody).getBytes("UTF-8"));
			out.close();
			// Status 200 or 204 passes (2xx); 302 or 500 return null without reading the body.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every return path, the null ones included.
				conn.disconnect();
			}
		}
	}
}
