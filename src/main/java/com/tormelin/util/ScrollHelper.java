package com.tormelin.util;

import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A one-axis scroll over time, stepped by the caller each frame: {@link #computeScrollOffset()}
 * moves {@link #getCurrent()} on (slowing towards the end) and returns false once the end was
 * reached on an earlier step.
 */
public class ScrollHelper {
	private final Interpolator interpolator = new DecelerateInterpolator();
	private int from;
	private int to;
	private int current;
	private long startTime;
	private int duration;
	private boolean finished = true;

	public void reset() {
		finished = true;
		current = 0;
	}

	public void startScroll(int from, int to, int duration) {
		this.from = from;
		this.to = to;
		this.current = from;
		this.duration = Math.max(duration, 0);
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.finished = false;
	}

	public int getCurrent() {
		return current;
	}

	/** Moves the position to the current time; false when the scroll had already ended. */
	public boolean computeScrollOffset() {
		if (finished) {
			return false;
		}
		long passed = AnimationUtils.currentAnimationTimeMillis() - startTime;
		if (passed >= duration) {
			current = to;
			finished = true;
		} else {
			float f = interpolator.getInterpolation(passed / (float) duration);
			current = from + Math.round((to - from) * f);
		}
		return true;
	}
}
