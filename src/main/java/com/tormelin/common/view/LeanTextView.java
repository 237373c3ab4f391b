/*
 * Draws the usual text rotated 45 degrees counterclockwise about the view's centre, so it runs up
 * to the right.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text drawn at a slant, as on a ticket's corner label.
 */
public class LeanTextView extends AppCompatTextView {
	private static final float LEAN_DEGREES = -45f;

	public LeanTextView(Context context) {
		super(context);
	}

	public LeanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The save and restore pair keeps the rotation from reaching anything drawn on this canvas
		// after the text.
		canvas.save();
		canvas.rotate(LEAN_DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
