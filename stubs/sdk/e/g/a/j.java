// Adapter for the obfuscated name of nineoldandroids Keyframe; hands on to com.nineoldandroids.animation.Keyframe.
package e.g.a;

import com.nineoldandroids.animation.Keyframe;

public class j {
	final Keyframe keyframe;

	j(Keyframe keyframe) {
		this.keyframe = keyframe;
	}

	/** ofFloat(fraction, value) */
	public static j h(float fraction, float value) {
		return new j(Keyframe.ofFloat(fraction, value));
	}
}
