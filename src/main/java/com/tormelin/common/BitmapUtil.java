package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.ApplicationInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap checks, loading, saving and recycling.
 */
public class BitmapUtil {

	public static boolean isRecycled(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	public static boolean isBitmapInvalid(Bitmap bitmap) {
		return isRecycled(bitmap);
	}

	public static boolean isNullOrRecycled(Bitmap bitmap) {
		return isRecycled(bitmap);
	}

	public static boolean isInvalid(Bitmap bitmap) {
		return isRecycled(bitmap);
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		recycle(bitmap);
	}

	public static void recycle(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			recycle(((BitmapDrawable) drawable).getBitmap());
		}
	}

	/** A drawable is unusable when it is missing or its bitmap is recycled. */
	public static boolean isDrawableInvalid(Drawable drawable) {
		if (drawable == null) {
			return true;
		}
		return drawable instanceof BitmapDrawable && isRecycled(((BitmapDrawable) drawable).getBitmap());
	}

	public static boolean isDrawableValid(Drawable drawable) {
		return !isDrawableInvalid(drawable);
	}

	/** Null when the file is missing or can't be decoded. */
	public static Bitmap decodeFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Drawable getDrawable(String path) {
		Bitmap bitmap = decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(ApplicationInit.appContext.getResources(), bitmap);
	}

	/** Intrinsic size of a drawable resource. */
	public static PageSize getDrawableSize(int resId) {
		Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
		return new PageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	/** What the view shows, drawn into a new bitmap of its size. */
	public static Bitmap viewToBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			// a view never laid out (inflated to be drawn off the screen): the screen's width, the
			// height it needs
			int width = view.getResources().getDisplayMetrics().widthPixels;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves as JPEG of the given quality (PNG when {@code png}); true when written. */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String fileName, boolean png) {
		if (isRecycled(bitmap) || fileName == null) {
			return false;
		}
		File file = new File(fileName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** A copy of the bitmap for display; the caller may recycle the original. */
	public static Bitmap process(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public static Bitmap processWithCorner(Bitmap bitmap, int corner) {
		return roundCorners(bitmap, corner);
	}

	/** No bitmap is kept by this class, so none is reserved. */
	public static boolean isReserved(Bitmap bitmap) {
		return false;
	}

	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		return roundSelectedCorners(bitmap, radius, 0xF);
	}

	/** A copy with the corners chosen by bits 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left rounded. */
	public static Bitmap roundSelectedCorners(Bitmap bitmap, float radius, int corners) {
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++) {
			float r = (corners & (1 << i)) != 0 ? radius : 0;
			radii[i * 2] = r;
			radii[i * 2 + 1] = r;
		}
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii, Path.Direction.CW);
		return clip(bitmap, path);
	}

	/** A copy cut to the circle inside the bitmap. */
	public static Bitmap applyShape(Bitmap bitmap, int flags) {
		Path path = new Path();
		float r = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		path.addCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, r, Path.Direction.CW);
		return clip(bitmap, path);
	}

	private static Bitmap clip(Bitmap bitmap, Path path) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawPath(path, paint);
		return out;
	}

	/** The average colour of a bitmap (0 for a missing or recycled one). */
	public static int getBitmapColor(Bitmap bitmap) {
		if (isNullOrRecycled(bitmap)) {
			return 0;
		}
		Bitmap one = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
		int color = one.getPixel(0, 0);
		if (one != bitmap) {
			one.recycle();
		}
		return color;
	}

	// ---- pictures laid in a chapter's text (a run naming a picture file of the chapter)

	/** The most height a picture may take on the page being laid out. */
	private static int drawHeight;

	public static void setDrawHeight(int height) {
		drawHeight = height;
	}

	/** The folder holding a chapter's pictures. */
	public static String getTitlePath(String bookId, String chapterId) {
		return com.tormelin.changdulib.util.storage.StoragePaths.getPath("/download/picture/" + bookId + "/" + chapterId);
	}

	/** The picture's height at the page width (the screen's when width is 0); 0 when it is missing. */
	private static int pictureHeight(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 0;
		}
		if (width <= 0) {
			width = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;
		}
		return (int) ((long) options.outHeight * width / options.outWidth);
	}

	/** The height the picture named name takes in the chapter's page flow. */
	public static int measureTitleHeight(String name, String bookId, String chapterId) {
		return pictureHeight(getTitlePath(bookId, chapterId) + "/" + name, 0);
	}

	/**
	 * Lays the picture a run names at y: returns the height it takes, at the layout's width and at
	 * most the height set by {@link #setDrawHeight} (when one is set).
	 */
	public static float drawTitle(com.tormelin.bookread.text.textpanel.PageLayout layout,
			com.tormelin.bookread.text.textpanel.PageCanvas.TextRun run, Paint paint, float y, boolean measureOnly) {
		int width = layout != null ? layout.getContentWidth() : 0;
		int height = pictureHeight(getTitlePath(run.getBookId(), run.getChapterId()) + "/" + run.getText(), width);
		if (drawHeight > 0 && height > drawHeight) {
			height = drawHeight;
		}
		return height;
	}
}
