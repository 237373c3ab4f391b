package com.tormelin.bookshelf;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the shelf's pager; keeps the view of each page it made so the pull layout can move
 * the current page with its header.
 */
public abstract class BookShelfPagerAdapter extends PagerAdapter {
	private final SparseArray<View> pages = new SparseArray<View>();

	/** Makes the view of a page. */
	protected abstract View createPageView(ViewGroup container, int position);

	/** The view of the page at the position, or null when the pager has none for it. */
	public View getPageView(int position) {
		return pages.get(position);
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		View view = createPageView(container, position);
		container.addView(view);
		pages.put(position, view);
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
		pages.remove(position);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
