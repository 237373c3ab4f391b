package com.tormelin.widgets;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

/**
 * Fling physics of the platform scroller (OverScroller's spline): how far a fling of a velocity
 * goes, and the velocity that goes a distance.
 */
public class ScrollUtil {
	private static final float INFLEXION = 0.35f;
	private static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

	private ScrollUtil() {
	}

	/** friction * physical coefficient of the screen (gravity, inches per metre, pixels per inch). */
	private static double coefficient(Context context) {
		float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
		double physical = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f;
		return ViewConfiguration.getScrollFriction() * physical;
	}

	/** The distance in pixels a fling at velocity (pixels per second) travels; 0 for no velocity. */
	public static double velocityToDistance(Context context, int velocity) {
		if (velocity == 0) {
			return 0;
		}
		double c = coefficient(context);
		double l = Math.log(INFLEXION * Math.abs(velocity) / c);
		return c * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * l);
	}

	/** The fling velocity (pixels per second) that travels distance pixels; 0 for none. */
	public static int distanceToVelocity(Context context, double distance) {
		if (distance <= 0) {
			return 0;
		}
		double c = coefficient(context);
		double l = Math.log(distance / c) * (DECELERATION_RATE - 1.0) / DECELERATION_RATE;
		return (int) Math.abs(Math.exp(l) * c / INFLEXION);
	}
}
