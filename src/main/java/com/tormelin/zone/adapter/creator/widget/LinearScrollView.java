package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker of items: the items are shown one after another, each sliding up over the
 * previous one. The listener hears which item views come into view and which leave it.
 *
 * Timing is counted in periods of {@link #setSpeedTimer(int)} seconds: an item stays for the
 * given number of periods, the first change waits the start delay, and the slide takes the
 * animation periods (tenths of a period).
 */
public abstract class LinearScrollView<T> extends FrameLayout {

	/** Told which item views are shown and which were hidden. */
	public interface ScrollListener {
		void onItemsShown(View... itemViews);

		void onItemsHidden(View... itemViews);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<T> items = new ArrayList<T>();
	private final View[] itemViews = new View[2];
	private ScrollListener scrollListener;
	private float childWidthRatio = 1f;
	private int stayPeriods = 3;
	private int startDelayPeriods = 0;
	private int slideTenths = 3;
	private int periodSeconds = 1;
	private int current;
	private int shown;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};

	public LinearScrollView(Context context) {
		super(context);
	}

	public LinearScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The layout of one item's view. */
	public abstract int getItemLayoutId();

	/** Shows the item in its view (a view is reused for other items). */
	public abstract void bindItemView(T item, View convertView);

	public void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	/** Width of an item view as a part of this view's width (1 = full width). */
	public void setChildWidthRatio(float ratio) {
		this.childWidthRatio = ratio <= 0 ? 1f : ratio;
		requestLayout();
	}

	/** Periods an item stays, periods before the first change, tenths of a period a slide takes. */
	public void setAnimationParams(int stayPeriods, int startDelayPeriods, int slideTenths) {
		this.stayPeriods = Math.max(1, stayPeriods);
		this.startDelayPeriods = Math.max(0, startDelayPeriods);
		this.slideTenths = Math.max(0, slideTenths);
	}

	/** Length of one period in seconds. */
	public void setSpeedTimer(int seconds) {
		this.periodSeconds = Math.max(1, seconds);
	}

	/** Shows the items from the given one on; an empty list shows nothing. */
	public void setData(List<T> data, int start) {
		handler.removeCallbacks(next);
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		for (int i = 0; i < itemViews.length; i++) {
			if (itemViews[i] == null) {
				itemViews[i] = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), this, false);
				addView(itemViews[i]);
			}
			itemViews[i].animate().cancel();
			itemViews[i].setVisibility(View.GONE);
		}
		if (items.isEmpty()) {
			return;
		}
		current = Math.max(0, Math.min(start, items.size() - 1));
		shown = 0;
		bindItemView(items.get(current), itemViews[shown]);
		itemViews[shown].setTranslationY(0);
		itemViews[shown].setVisibility(View.VISIBLE);
		if (scrollListener != null) {
			scrollListener.onItemsShown(itemViews[shown]);
		}
		if (items.size() > 1) {
			handler.postDelayed(next, (long) (startDelayPeriods + stayPeriods) * periodSeconds * 1000L);
		}
	}

	private void showNext() {
		if (items.size() < 2 || getHeight() == 0 && !isShown()) {
			handler.postDelayed(next, (long) stayPeriods * periodSeconds * 1000L);
			return;
		}
		final View out = itemViews[shown];
		shown = 1 - shown;
		current = (current + 1) % items.size();
		View in = itemViews[shown];
		bindItemView(items.get(current), in);
		long duration = slideTenths * periodSeconds * 100L;
		in.setVisibility(View.VISIBLE);
		in.setTranslationY(getHeight());
		in.animate().translationY(0).setDuration(duration).start();
		out.animate().translationY(-getHeight()).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				out.setVisibility(View.GONE);
				if (scrollListener != null) {
					scrollListener.onItemsHidden(out);
				}
			}
		}).start();
		if (scrollListener != null) {
			scrollListener.onItemsShown(in);
		}
		handler.postDelayed(next, (long) stayPeriods * periodSeconds * 1000L);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidth = (int) (width * childWidthRatio);
		for (View v : itemViews) {
			if (v != null) {
				v.getLayoutParams().width = childWidth;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (items.size() > 1) {
			handler.removeCallbacks(next);
			handler.postDelayed(next, (long) stayPeriods * periodSeconds * 1000L);
		}
	}
}
