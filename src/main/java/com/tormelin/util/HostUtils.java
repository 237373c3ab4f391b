package com.tormelin.util;

import android.net.Uri;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.net.InetAddress;
import java.util.Locale;

/** The backend's host, as the requests report it. */
public class HostUtils {

	/** Resolves the API server's host once and keeps the answer for the process. */
	public static class ServerHostStore {
		private static String[] hosts;

		/**
		 * The API server's IP address and this device's area (country code), or null when the
		 * host can't be resolved. Blocks on the first call: call it off the main thread.
		 */
		public static synchronized String[] getHosts() {
			if (hosts == null && ApplicationInit.appContext != null) {
				try {
					String host = Uri.parse(ApplicationInit.appContext.getString(R.string.api_url_head)).getHost();
					hosts = new String[] {InetAddress.getByName(host).getHostAddress(), Locale.getDefault().getCountry()};
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return hosts;
		}
	}
}
