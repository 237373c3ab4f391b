// Adapter for the obfuscated name of nineoldandroids ValueAnimator (with its AnimatorUpdateListener as g_2); hands on to com.nineoldandroids.animation.ValueAnimator.
package e.g.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;
import java.util.Map;

public class q extends a {
	/** AnimatorUpdateListener */
	public interface g_2 {
		void onAnimationUpdate(q animation);
	}

	private final Map<g_2, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();

	q(ValueAnimator animator) {
		super(animator);
	}

	ValueAnimator value() {
		return (ValueAnimator) animator;
	}

	/** ofFloat */
	public static q V(float... values) {
		return new q(ValueAnimator.ofFloat(values));
	}

	/** setDuration */
	public q l(long duration) {
		value().setDuration(duration);
		return this;
	}

	/** setInterpolator */
	public void m(Interpolator interpolator) {
		value().setInterpolator(interpolator);
	}

	/** addUpdateListener */
	public void D(final g_2 listener) {
		ValueAnimator.AnimatorUpdateListener l = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				listener.onAnimationUpdate(q.this);
			}
		};
		updateListeners.put(listener, l);
		value().addUpdateListener(l);
	}

	/** removeUpdateListener */
	public void k(g_2 listener) {
		ValueAnimator.AnimatorUpdateListener l = updateListeners.remove(listener);
		if (l != null) {
			value().removeUpdateListener(l);
		}
	}

	/** getAnimatedValue */
	public Object L() {
		return value().getAnimatedValue();
	}

	/** getDuration */
	public long e() {
		return value().getDuration();
	}

	/** getCurrentPlayTime */
	public long O() {
		return value().getCurrentPlayTime();
	}

	/** reverse */
	public void b0() {
		value().reverse();
	}
}
