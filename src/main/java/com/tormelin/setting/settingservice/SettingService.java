package com.tormelin.setting.settingservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/** Tells a registered client when the reading mode (day or night) is to be refreshed. */
public class SettingService extends Service {

	private ModeClient client;

	private final ModeService.Stub binder = new ModeService.Stub() {
		@Override
		public void registerClient(ModeClient modeClient) {
			client = modeClient;
		}

		@Override
		public void refreshMode() throws RemoteException {
			if (client != null) {
				client.notifyModeChanged();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
