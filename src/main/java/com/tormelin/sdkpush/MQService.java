/*
 * Keeps the push component running for as long as this service lives: PushManager is started when
 * the service is created and stopped when it is destroyed. Binding is not supported, since onBind
 * returns null.
 */
package com.tormelin.sdkpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormelin.ApplicationInit;

public class MQService extends Service {

	private PushManager pushManager;

	@Override
	public IBinder onBind(Intent t) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化推送组件
		pushManager = PushManager.getInstance(ApplicationInit.applicationContext);
		pushManager.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pushManager != null) {
			pushManager.stop();
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

}
