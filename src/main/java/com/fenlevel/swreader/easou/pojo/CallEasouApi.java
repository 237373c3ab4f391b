/*
 * Sends a GET request to one of two fixed API base URLs and returns the whole response body as
 * UTF-8 text, gunzipping it when the server marks it gzip. The endpoint name and a query string
 * the caller has already encoded go after a fixed client id. Any failure yields an empty string,
 * not an exception.
 */
package com.fenlevel.swreader.easou.pojo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CallEasouApi {
	
	private static final String API_URL = "http://api.easou.com/api/easouplus/";
	private static final String API_URL2 = "http://api.easou.com/api/bookapp/";

	/**
	 * Uses request type 1, the first base URL.
	 */
	public static String callApi(String req, String input){
		return callApi(1, req, input);
	}
	
	public static String callApi(int type, String req, String input){
		String sRet = "";
		InputStream ret = null;
		HttpClient httpclient = null;
		try {			 
			String urlStr = API_URL + req + "?cid=eef_easou_plus&" + input;
			// Type 2 swaps in the second base URL with extra fixed query parameters; any other
			// value keeps the type 1 URL.
			if(type==2)
				urlStr = API_URL2 + req + "?cid=eef_easou_book&version=002&os=android&udid=YOUR_UDID&appverion=1006&"
					+ input;
			HttpGet httpRequest = new HttpGet(urlStr);
			httpRequest.addHeader("Accept-Encoding", "gzip");
			httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// On any status other than 200, ret stays null, the reader constructor below throws,
			// and the catch leaves sRet as the empty string.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream in = httpResponse.getEntity().getContent();
				Header contentEncoding = httpResponse
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					GZIPInputStream gzin = new GZIPInputStream(in);
					ret = gzin;
				} else {
					ret = in;
				}
			}

			InputStreamReader inputReader = new InputStreamReader(ret, "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String lineTmp = null;
			StringBuffer lineBuff = new StringBuffer();
			// Every line, the last included, gets a trailing newline, so a one-line body {} comes
			// back as {} followed by a newline.
			while ((lineTmp = bufReader.readLine()) != null)
				lineBuff.append(lineTmp).append("\n");
			sRet = lineBuff.toString();
			bufReader.close();
			inputReader.close();
			ret.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ret != null) {
				try {
					ret.close();
				} catch (Exception e) {
				}
			}
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		return sRet;
	}

}
