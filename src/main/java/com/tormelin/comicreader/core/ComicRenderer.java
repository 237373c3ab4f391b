/*
 * Clears to black, then scales the current frame's bitmap evenly to fit the view size passed to
 * draw and centres it. Setting a frame asks the target to redraw.
 */
package com.tormelin.comicreader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tormelin.comicreader.core.frame.BitmapFrame;
import com.tormelin.comicreader.layer.Invalidatable;

/**
 * Draws one comic page fitted to the view, centred on black.
 */
public class ComicRenderer {
	private final Invalidatable target;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private BitmapFrame frame;

	public ComicRenderer(Context context, Invalidatable target) {
		this.target = target;
	}

	/**
	 * Any change, null included, asks the target to redraw, so an old page does not stay on
	 * screen.
	 */
	public void setBitmapFrame(BitmapFrame frame) {
		this.frame = frame;
		target.onInvalidate();
	}

	public BitmapFrame getBitmapFrame() {
		return frame;
	}

	public void draw(Canvas canvas, int viewWidth, int viewHeight) {
		canvas.drawColor(Color.BLACK);
		Bitmap bitmap = frame == null ? null : frame.getBitmap();
		// With no bitmap or no size yet, only the black fill is drawn, and the division below
		// never sees a zero view.
		if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		// The smaller ratio fits the whole page: an 800x1200 page in a 1080x1920 view gives
		// min(1.35, 1.6) = 1.35, so it is drawn 1080x1620 at top 150.
		float scale = Math.min(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = (viewWidth - w) / 2;
		float top = (viewHeight - h) / 2;
		canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
	}

	/** Page turns are the host's: the renderer keeps no gestures of its own. */
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
