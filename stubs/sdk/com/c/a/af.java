// Adapter for the obfuscated name of nineoldandroids ValueAnimator; hands on to com.nineoldandroids.animation.ValueAnimator.
package com.c.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class af {
	final ValueAnimator animator;

	af(ValueAnimator animator) {
		this.animator = animator;
	}

	/** setInterpolator */
	public void a(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	/** addUpdateListener */
	public void a(ValueAnimator.AnimatorUpdateListener listener) {
		animator.addUpdateListener(listener);
	}

	/** setDuration */
	public af d(long duration) {
		animator.setDuration(duration);
		return this;
	}

	/** start */
	public void a() {
		animator.start();
	}
}
