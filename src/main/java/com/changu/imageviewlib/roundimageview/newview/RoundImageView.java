/*
 * Forces the app's rounded image view to draw its picture as an oval, whichever of its three
 * constructors builds it.
 */
package com.changu.imageviewlib.roundimageview.newview;

import android.content.Context;
import android.util.AttributeSet;

import com.changu.imageviewlib.roundimageview.RoundedImageView;

/**
 * A round (oval) picture, e.g. an avatar.
 */
public class RoundImageView extends RoundedImageView {
	public RoundImageView(Context context) {
		super(context);
		// Set after the superclass constructor, so it overrides whatever that constructor set.
		setOval(true);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOval(true);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOval(true);
	}
}
