package com.fenlevel.pub;

import android.content.Context;
import android.os.Handler;

import com.fenlevel.swreader.andreader.CallApi;

import org.json.JSONObject;

/**
 * Asks the store API for the newest version of the app: its version code, what is new and where
 * to get it.
 */
public class AppUpdate {
	private final Context context;
	private final Handler handler;
	public int newvercode;
	public String updateinfo = "";
	public String appUpdateUrl = "";
	/** Cancelling an update offer keeps this version from asking again. */
	public IQMsgDlgCallback appUpdateCancel;

	public AppUpdate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		appUpdateCancel = new IQMsgDlgCallback() {
			@Override
			public void onSureClick() {
				PC_SYS_CONFIG.setConfValue((DbInterface) AppUpdate.this.context.getApplicationContext(),
						"CURR_APP_VERCODE", String.valueOf(newvercode));
			}
		};
	}

	/** 0 up to date, 1 a newer version exists, 2 the check failed. */
	public int checkAppUpdate() {
		String result = CallApi.callApiByPost(1, "appupdate", "");
		if (result == null) {
			return 2;
		}
		try {
			JSONObject json = new JSONObject(result);
			newvercode = json.getInt("vercode");
			updateinfo = json.optString("info");
			appUpdateUrl = json.optString("url");
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return newvercode > current ? 1 : 0;
		} catch (Exception e) {
			return 2;
		}
	}
}
