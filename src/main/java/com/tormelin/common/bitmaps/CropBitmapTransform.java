package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Cuts the centre of a picture to the aspect ratio {@code ratio} (width / height), then scales it
 * down so its width is at most {@code maxWidth * scale} (small pictures blur fast). Returns the
 * source itself when nothing changes.
 */
public class CropBitmapTransform implements BitmapTransformer {
	private final float ratio;
	private final int maxWidth;
	private final float scale;

	public CropBitmapTransform(float ratio, int maxWidth, float scale) {
		this.ratio = ratio;
		this.maxWidth = maxWidth;
		this.scale = scale;
	}

	@Override
	public Bitmap transform(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || ratio <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		int cropH = Math.round(w / ratio);
		if (cropH > h) {
			cropH = h;
			cropW = Math.round(h * ratio);
		}
		cropW = Math.max(1, Math.min(cropW, w));
		cropH = Math.max(1, Math.min(cropH, h));
		int x = (w - cropW) / 2;
		int y = (h - cropH) / 2;
		Bitmap cropped = (cropW == w && cropH == h) ? bitmap : Bitmap.createBitmap(bitmap, x, y, cropW, cropH);
		int targetW = maxWidth > 0 ? Math.round(Math.min(cropW, maxWidth) * scale) : Math.round(cropW * scale);
		if (targetW <= 0 || targetW == cropW) {
			return cropped;
		}
		int targetH = Math.max(1, Math.round(targetW / ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, targetW, targetH, true);
		if (cropped != bitmap && cropped != scaled) {
			cropped.recycle();
		}
		return scaled;
	}
}
