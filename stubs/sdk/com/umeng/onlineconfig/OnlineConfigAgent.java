// Stand-in for the Umeng online-config agent: there is no config server, so nothing is ever received and no key has a value (null).
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void updateOnlineConfig(Context context) {
	}

	public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
	}

	public String getConfigParams(Context context, String key) {
		return null;
	}
}
