// Stand-in for the obfuscated PagerAdapter of the app's renamed support-library copy; hands each call on to androidx.viewpager.widget.PagerAdapter.
package changdu.android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class d_2 extends androidx.viewpager.widget.PagerAdapter {
	/** getCount */
	public abstract int f();

	/** isViewFromObject */
	public abstract boolean l(View view, Object object);

	/** instantiateItem */
	public Object k(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/** destroyItem */
	public void b(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/** getItemPosition */
	public int g(Object object) {
		return super.getItemPosition(object);
	}

	/** setPrimaryItem */
	public void r(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/** The number of pages that hold data (the same as f() unless a subclass says otherwise). */
	public int z() {
		return f();
	}

	/** notifyDataSetChanged */
	public void m() {
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return f();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return l(view, object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return k(container, position);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		b(container, position, object);
	}

	@Override
	public final int getItemPosition(Object object) {
		return g(object);
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		r(container, position, object);
	}
}
