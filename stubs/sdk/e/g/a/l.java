// Adapter for the obfuscated name of nineoldandroids ObjectAnimator; hands on to com.nineoldandroids.animation.ObjectAnimator.
package e.g.a;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class l extends q {
	l(ObjectAnimator animator) {
		super(animator);
	}

	/** ofPropertyValuesHolder */
	public static l x0(Object target, n... values) {
		PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
		for (int i = 0; i < values.length; i++) {
			holders[i] = values[i].holder;
		}
		return new l(ObjectAnimator.ofPropertyValuesHolder(target, holders));
	}

	/** setDuration */
	@Override
	public l l(long duration) {
		super.l(duration);
		return this;
	}
}
