package com.fenlevel.swreader.andreader;

import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls of the old version's own store API: a POST of "action" with the parameters (and, for
 * the signed calls, the signature; for a signed-in user, the account) to the API address; the
 * answer is the JSON text, or null when the call fails.
 */
public class CallApi {

	public static String callApiByPost(int type, String action, String params) {
		return callApiByPost(type, action, params, null);
	}

	public static String callApiByPost(int type, String action, String params, String check) {
		try {
			String base = MyApplication.myApp.getString(R.string.andreader_api_url);
			StringBuilder body = new StringBuilder("action=").append(action).append("&type=").append(type);
			if (params != null && params.length() > 0) {
				body.append('&').append(params);
			}
			com.fenlevel.swreader.pojo.User user = MyApplication.myApp.user;
			if (user != null) { // the server knows the caller by the stored account
				body.append("&userid=").append(java.net.URLEncoder.encode(String.valueOf(user.getUserid()), "UTF-8"))
						.append("&password=").append(java.net.URLEncoder.encode(String.valueOf(user.getPassword()), "UTF-8"));
			}
			if (check != null) {
				body.append("&check=").append(java.net.URLEncoder.encode(check, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				return buf.toString("UTF-8");
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
