package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormelin.R;

/**
 * Frame of a book cover. Its size classes say which placeholder art a cover shows before (or
 * instead of) its image, and so how tall a row of such covers is.
 */
public class BookCoverLayout extends FrameLayout {

	/** Size classes of a cover. */
	public enum CoverStyle {
		LARGE;

		/** The placeholder cover of the style; its intrinsic height is the cover's height. */
		public static int getCoverResId(CoverStyle style) {
			return R.drawable.default_cover;
		}
	}

	/** Kinds of placeholder art for images loaded in the cover's place. */
	public enum CoverType {
		DEFAULT;

		/** The drawable shown while the image loads or when it fails. */
		public static int resolve(CoverType type) {
			return R.drawable.default_cover;
		}
	}

	public BookCoverLayout(Context context) {
		super(context);
	}

	public BookCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
