package com.tormelin.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Spots a fast swipe from left to right across a screen and asks the callback to close it.
 */
public class FlingExitDetector {

	public interface FlingExitCallback {
		/** True when the screen handled the gesture. */
		boolean onFlingExit();
	}

	private final GestureDetector detector;
	private final FlingExitCallback callback;
	private final float minDistance;
	private boolean handled;

	public FlingExitDetector(Context context, FlingExitCallback callback) {
		this.callback = callback;
		this.minDistance = context.getResources().getDisplayMetrics().widthPixels / 3f;
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = Math.abs(e2.getY() - e1.getY());
				if (dx > minDistance && dy < dx / 2 && velocityX > Math.abs(velocityY)) {
					handled = FlingExitDetector.this.callback != null && FlingExitDetector.this.callback.onFlingExit();
					return handled;
				}
				return false;
			}
		});
	}

	/** True when the event ended a fling the screen handled. */
	public boolean onTouchEvent(MotionEvent event) {
		handled = false;
		detector.onTouchEvent(event);
		return handled;
	}
}
