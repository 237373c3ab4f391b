// Stand-in for the app's renamed copy of the support-library PagerAdapter; hands on to androidx.viewpager.widget.PagerAdapter.
package changdu.android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
	/** The number of pages that hold data (the same as getCount() unless a subclass says otherwise). */
	public int getDataPageCount() {
		return getCount();
	}
}
