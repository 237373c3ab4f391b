/*
 * Advances the gallery by one item every five seconds by simulating a right D-pad key press. The
 * move runs as a repeating task on the main-thread handler, started by each constructor.
 */
package com.fenlevel.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * A picture gallery that moves on by itself every few seconds, until destroy().
 */
@SuppressWarnings("deprecation")
public class MyAutoGallery extends Gallery {
	private static final long INTERVAL = 5000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			// The task reposts itself, so it keeps running until destroy() removes it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyAutoGallery(Context context) {
		super(context);
		handler.postDelayed(next, INTERVAL);
	}

	public MyAutoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler.postDelayed(next, INTERVAL);
	}

	/** Stops moving on. */
	public void destroy() {
		// Removes the pending run. Without this call the task keeps reposting itself.
		handler.removeCallbacks(next);
	}
}
