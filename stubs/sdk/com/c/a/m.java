// Adapter for the obfuscated nineoldandroids factory of float animators; hands on to com.nineoldandroids.animation.ValueAnimator.ofFloat.
package com.c.a;

import com.nineoldandroids.animation.ValueAnimator;

public class m {
	/** ValueAnimator.ofFloat(values) */
	public static af b(float[] values) {
		return new af(ValueAnimator.ofFloat(values));
	}
}
