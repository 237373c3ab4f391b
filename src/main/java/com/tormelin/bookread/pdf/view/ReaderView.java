package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page of an adapter at a time. Touches go through a gesture detector to the gesture
 * callbacks, which subclasses override; a double tap toggles a 2x zoom of the page.
 */
class ReaderView extends FrameLayout implements GestureDetector.OnGestureListener {

	interface ReaderListener {
		void onPageChanged(int index);
	}

	/** A touch event on its way to the gesture detector. */
	static class GestureInfo {
		final MotionEvent event;

		GestureInfo(MotionEvent event) {
			this.event = event;
		}
	}

	private final GestureDetector detector;
	private Adapter adapter;
	private ReaderListener listener;
	private int current;
	private View pageView;
	private boolean zoomed;

	ReaderView(Context context) {
		super(context);
		detector = new GestureDetector(context, this);
	}

	void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		resetViews();
	}

	void setOnReaderListener(ReaderListener listener) {
		this.listener = listener;
	}

	int getDisplayedViewIndex() {
		return current;
	}

	int getCurrentPageIndex() {
		return current;
	}

	/** Shows the page, kept within the document; the listener hears of a change. */
	void setDisplayedViewIndex(int index) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getCount() - 1));
		boolean changed = index != current || pageView == null;
		current = index;
		if (changed) {
			showCurrent();
			if (listener != null) {
				listener.onPageChanged(index);
			}
			onPageMoved(index);
		}
	}

	void moveToNext() {
		if (adapter != null && current + 1 < adapter.getCount()) {
			setDisplayedViewIndex(current + 1);
		}
	}

	void moveToPrevious() {
		if (current > 0) {
			setDisplayedViewIndex(current - 1);
		}
	}

	/** Pages are drawn on the calling thread, so the reader is never busy between calls. */
	boolean isBusy() {
		return false;
	}

	/** Drops the page views; the current page is drawn again. */
	void resetViews() {
		if (pageView != null) {
			onPageReleased(pageView);
			removeView(pageView);
			pageView = null;
		}
		if (adapter != null && adapter.getCount() > 0) {
			showCurrent();
		}
	}

	private void showCurrent() {
		View old = pageView;
		pageView = adapter.getView(current, null, this);
		setupPageView(current, pageView);
		if (old != null) {
			onPageReleased(old);
			removeView(old);
		}
		zoomed = false;
		addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onPageSettled(pageView);
	}

	protected void onPageSettled(View v) {
	}

	protected void onPageReleased(View v) {
	}

	protected void onPageMoved(int index) {
	}

	protected void setupPageView(int index, View v) {
	}

	/** Toggles a 2x zoom of the page shown. */
	protected void handleDoubleTap() {
		if (pageView != null) {
			zoomed = !zoomed;
			float scale = zoomed ? 2f : 1f;
			pageView.setScaleX(scale);
			pageView.setScaleY(scale);
		}
	}

	public boolean handleGesture(GestureInfo e) {
		return detector.onTouchEvent(e.event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleGesture(new GestureInfo(event));
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX < 0) {
				moveToNext();
			} else {
				moveToPrevious();
			}
			return true;
		}
		return false;
	}
}
