// Adapter for the obfuscated name of nineoldandroids PropertyValuesHolder; hands on to com.nineoldandroids.animation.PropertyValuesHolder.
package e.g.a;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class n {
	final PropertyValuesHolder holder;

	n(PropertyValuesHolder holder) {
		this.holder = holder;
	}

	/** ofKeyframe */
	public static n m(String propertyName, j... frames) {
		Keyframe[] keyframes = new Keyframe[frames.length];
		for (int i = 0; i < frames.length; i++) {
			keyframes[i] = frames[i].keyframe;
		}
		return new n(PropertyValuesHolder.ofKeyframe(propertyName, keyframes));
	}
}
