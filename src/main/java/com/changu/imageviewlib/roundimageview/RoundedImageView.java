package com.changu.imageviewlib.roundimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded image view: the RoundedImageView library's view under the app's name.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
