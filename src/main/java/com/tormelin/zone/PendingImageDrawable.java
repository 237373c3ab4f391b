/*
 * Placeholder Drawable for an image URL: it draws nothing until another drawable is set, then
 * forwards drawing, alpha, color filter, opacity and bounds to it. HtmlImageLoader uses
 * hasDrawable to find spans still waiting and setDrawable to fill them.
 */
package com.tormelin.zone;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PendingImageDrawable extends Drawable {

	private String url;
	private Drawable drawable;

	public PendingImageDrawable(String url){
		this.url = url;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	public boolean hasDrawable(){
		return drawable != null;
	}
	
	/**
	 * Bounds, alpha and color filter set before this call are not passed on to the new drawable;
	 * HtmlImageLoader sets the bounds on it directly.
	 */
	public void setDrawable(Drawable drawable){
		this.drawable = drawable;
	}
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public int getOpacity() {
		if (drawable != null) {
			return drawable.getOpacity();
		} else {
			// Unknown while no drawable is set.
			return PixelFormat.UNKNOWN;
		}
	}

	@Override
	public void setAlpha(int i) {
		if (drawable != null) {
			drawable.setAlpha(i);
		}
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// The super call keeps getBounds correct for span layout even while no drawable is set.
		super.setBounds(left, top, right, bottom);

		if (drawable != null) {
			drawable.setBounds(left, top, right, bottom);
		}
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		if (drawable != null) {
			drawable.setColorFilter(colorFilter);
		}
	}

}
