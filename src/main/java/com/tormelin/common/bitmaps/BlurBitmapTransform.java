package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Blurs a picture with a box blur of {@code radius} pixels, run three times in each direction
 * (close to a Gaussian blur). With {@code reuseSource} a mutable source is blurred in place and
 * returned; otherwise a new bitmap is returned and the source is left as it was.
 */
public class BlurBitmapTransform implements BitmapTransformer {
	private static final int PASSES = 3;
	private final int radius;
	private final boolean reuseSource;

	public BlurBitmapTransform(int radius, boolean reuseSource) {
		this.radius = radius;
		this.reuseSource = reuseSource;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		if (source == null || source.isRecycled() || radius < 1) {
			return source;
		}
		Bitmap bitmap;
		if (reuseSource && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888) {
			bitmap = source;
		} else {
			bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
			if (bitmap == null) {
				return source;
			}
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, temp, w, h, radius, true);
			boxBlur(temp, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box-blur pass along rows (horizontal) or columns, from {@code in} to {@code out}. */
	static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			int a = 0, rr = 0, g = 0, b = 0;
			for (int k = -r; k <= r; k++) {
				int p = in[base + clamp(k, len) * step];
				a += p >>> 24;
				rr += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			int div = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				out[base + i * step] = ((a / div) << 24) | ((rr / div) << 16) | ((g / div) << 8) | (b / div);
				int pOut = in[base + clamp(i - r, len) * step];
				int pIn = in[base + clamp(i + r + 1, len) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				rr += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
				g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
				b += (pIn & 0xFF) - (pOut & 0xFF);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
