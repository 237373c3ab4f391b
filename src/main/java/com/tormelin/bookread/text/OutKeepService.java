package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the text viewer below API 26 so the process is kept while a book is read (for reading
 * aloud in the background); stopped when the viewer is destroyed.
 */
public class OutKeepService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
