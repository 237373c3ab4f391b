package com.tormelin.common.view.refresh;

import android.graphics.Canvas;

import com.tormelin.common.view.RefreshGroup;

/**
 * The pull-down refresh header of a {@link RefreshGroup}: not a child view but drawn over the
 * group's content. Its scroll is the pull: scrollTo(0, -d) shows it pulled down by d pixels.
 */
public abstract class DownPullView {
	protected final RefreshGroup group;
	protected int scrollY;
	protected int marginTop;
	protected int style;
	protected int left, top, right, bottom;

	protected DownPullView(RefreshGroup group) {
		this.group = group;
	}

	/** The pull at which a release starts a refresh (and the height it is held at meanwhile). */
	public abstract int getHeaderHeight();

	/** Draws the header for the current pull, over the content. */
	public abstract void draw(Canvas canvas);

	public void scrollTo(int x, int y) {
		if (scrollY != y) {
			scrollY = y;
			group.invalidate();
		}
	}

	public int getScrollY() {
		return scrollY;
	}

	/** The finger's raw pull distance, before damping. */
	public void onPull(int distance) {
	}

	public void onRefreshing() {
		group.invalidate();
	}

	/** Back to closed. */
	public void reset() {
		scrollTo(0, 0);
	}

	public void onRefreshComplete() {
		group.invalidate();
	}

	/** Forgets any state before the header is first used. */
	public void clear() {
		scrollY = 0;
	}

	/** The group's bounds changed. */
	public void layoutHeader(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	/** RefreshGroup.DOWN_PULL_STYLE_V2 (spinner with a line of text) or DOWN_PULL_STYLE_V3 (spinner only). */
	public void setStyle(int style) {
		this.style = style;
		group.invalidate();
	}

	/** Space kept above the header (e.g. under a title bar laid over the content). */
	public void setMarginTop(int margin) {
		marginTop = margin;
		group.invalidate();
	}
}
