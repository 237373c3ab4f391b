// Stand-in for the old support-library PagerAdapter (android.support.v4.view); hands on to androidx.viewpager.widget.PagerAdapter.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
