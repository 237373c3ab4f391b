/*
 * Shows one image, taken from the read settings, as a paragraph of the reader page, centred
 * horizontally, and reacts to touches on it. The constructor fixes the horizontal bounds from the
 * typesetter width. layout later fixes the vertical bounds and the height, which stays 0 until it
 * runs. A press dims the image to half alpha and notifies both the listener and the reader
 * receiver.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

public class ImageParagraph extends TextElement implements LineElement,
		HitTestable {

	private Bitmap bitmap;
	private float top;
	private float bottom;
	private float height = 0;
	RectF bounds;

	private static boolean debugFlag = AppConfig.flagUnused;

	public ImageParagraph(StringBuffer content, TextTypesetter layout) {
		super(content);

		bitmap = ReadSettings.getInstance().getImageBitmap();

		bounds = new RectF();
		int pageWidth = layout.getLimit();
		int bitmapWidth = bitmap.getWidth();
		// Integer division centres the image: a 1080 px limit and a 600 px bitmap give left 240
		// and right 840.
		bounds.left = (pageWidth - bitmapWidth) / 2;
		bounds.right = (pageWidth + bitmapWidth) / 2;
	}

	@Override
	protected boolean hitTestView(float x, float y) {
		return bounds.contains(x, y);
	}

	@Override
	public boolean isVisibleAt(int y, float top) {
		// Only the top argument is tested, against the range from this.top to bottom, which
		// includes the gap below the image.
		return top >= this.top && top <= bottom;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	protected void onSingleTap(int x, int y) {
		BookReadReceiver.notifyImageClick();
	}

	@Override
	protected void onPressDown() {
		notifyListener();

		BookReadReceiver.notifyStateChanged();
	}

	@Override
	protected void onPressUp() {
		notifyListener();

		BookReadReceiver.notifyStateChanged();
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		if (!isLineEnd()) {
			return;
		}

		// The caller's alpha is saved and restored, so the dimmed pressed look does not carry over
		// to later drawing with the same paint.
		int alpha = paint.getAlpha();
		paint.setDither(true);

		if (isPressed()) {
			paint.setAlpha(128);
		}

		canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
		paint.setAlpha(alpha);
	}

	@Override
	public float layout(float x, float y, int lineIndex) {
		top = y;
		bounds.top = y;
		bounds.bottom = y + bitmap.getHeight();
		// Adds a 10 dp gap below the image: with y at 100, a 300 px bitmap and 30 px for 10 dp,
		// bottom is 430 and height is 330.
		bottom = bounds.bottom + AppHelper.convertDipToPx(10.0f);
		height = bottom - top;
		return bottom;
	}

	@Override
	public float getTop() {
		return top;
	}

	public ImageParagraph(ImageParagraph source) {
		super(source);

		this.bitmap = source.bitmap;
		this.top = source.top;
		this.bottom = source.bottom;
		this.height = source.height;
		// Bounds go into a new RectF, so laying out the copy does not move the source. The bitmap
		// is shared.
		this.bounds = new RectF(source.bounds);
	}
}
