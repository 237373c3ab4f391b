package com.tormelin.zone.style;

/**
 * A view of a style screen that follows the screen's life: resumed, paused and destroyed with it.
 */
public abstract class BaseStyleView {

	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops listeners and pending work; the view is not used again. */
	public void destroy() {
	}
}
