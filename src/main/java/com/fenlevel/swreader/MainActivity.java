package com.fenlevel.swreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The older version's entry (its desktop shortcut opens it): a short pause on the start screen,
 * then the shelf hub.
 */
public class MainActivity extends Activity {
	private static final long SPLASH_MS = 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable openHub = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(MainActivity.this, MainShelfActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler.postDelayed(openHub, SPLASH_MS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(openHub);
		super.onDestroy();
	}
}
