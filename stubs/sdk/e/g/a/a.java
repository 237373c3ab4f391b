// Adapter for the obfuscated name of nineoldandroids Animator (with its AnimatorListener as a_2); hands on to com.nineoldandroids.animation.
package e.g.a;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

public abstract class a {
	/** AnimatorListener: a = start, b = repeat, c = end, d = cancel. */
	public interface a_2 {
		void a(a animation);

		void b(a animation);

		void c(a animation);

		void d(a animation);
	}

	final Animator animator;

	a(Animator animator) {
		this.animator = animator;
	}

	/** getListeners */
	public ArrayList<Animator.AnimatorListener> f() {
		return animator.getListeners();
	}

	/** setStartDelay */
	public void n(long delay) {
		animator.setStartDelay(delay);
	}

	/** start */
	public void r() {
		animator.start();
	}
}
