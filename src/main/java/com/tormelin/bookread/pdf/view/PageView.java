/*
 * Keeps the page index beside its bitmap so that a reused view can tell which page it shows; the
 * index is -1 until setPage.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One PDF page on screen.
 */
class PageView extends ImageView {
	private int page = -1;
	private boolean linkHighlighting;

	PageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	void setPage(int page, Bitmap bitmap) {
		this.page = page;
		setImageBitmap(bitmap);
	}

	int getPage() {
		return page;
	}

	/**
	 * The flag is only stored; nothing in this class draws differently when it is set.
	 */
	void setLinkHighlighting(boolean highlight) {
		linkHighlighting = highlight;
	}

	boolean isLinkHighlighting() {
		return linkHighlighting;
	}
}
