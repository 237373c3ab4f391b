package com.tormelin.common;

import android.os.SystemClock;
import android.view.View;

/** A click listener that lets a second tap within half a second go, so a double tap acts once. */
public class ClickListenerWrapper implements View.OnClickListener {
	private static final long INTERVAL_MS = 500;

	private final View.OnClickListener listener;
	private long lastClick;

	public ClickListenerWrapper(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (listener == null || now - lastClick < INTERVAL_MS) {
			return;
		}
		lastClick = now;
		listener.onClick(v);
	}
}
