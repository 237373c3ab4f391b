// Stand-in for the app's renamed copy of the support-library PagerAdapter; hands on to androidx.viewpager.widget.PagerAdapter.
package changdu.android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
	/** The position every page reports (getItemPosition); POSITION_UNCHANGED unless a subclass says otherwise. */
	public int c() {
		return POSITION_UNCHANGED;
	}

	@Override
	public int getItemPosition(Object object) {
		return c();
	}
}
