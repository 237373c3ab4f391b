/*
 * Declares the app's image loader: placing images into views, loading bitmaps synchronously or
 * behind a Future, GIF display, file downloads and cache control. Every listener type below
 * extends OnPullListener, so a loader that calls onPullBitmap reaches whichever method a
 * listener's own type names. The sub-interfaces do this routing in default methods that forward
 * onPullBitmap, and in PullListener's case onPullFailed, to their own methods. Most target methods
 * are empty defaults, so an implementer overrides only the events it needs. PullCallback, Callback
 * and DrawablePullCallback instead leave one abstract method, which makes them usable as lambdas.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.common.bitmaps.BitmapTransformer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.Future;

/**
 * Loader of covers and pictures (ImageLoaderPullover, on Universal Image Loader): into an
 * ImageView or a view's background, or as a Bitmap through a listener. The listeners under their
 * several names all are {@link OnPullListener}s: each hands the loaded bitmap to its own method.
 */
public interface IDrawablePullover {

	/** Told the loaded bitmap (index 0, the bitmap, the image's url). */
	interface OnPullListener {
		void onPullBitmap(int index, Bitmap bitmap, String url);
	}

	/** Also told a failure and a loaded drawable (gif). */
	interface OnPullResultListener extends OnPullListener {
		default void onPullFailed(String url, int reason, String message) {
		}

		default void onPullDrawable(String url, Drawable drawable) {
		}
	}

	interface OnPullDrawableListener extends OnPullListener {
		/**
		 * Takes an index and a bitmap, unlike the (String, Drawable) onPullDrawable of
		 * OnPullResultListener; the two are separate overloads, not overrides.
		 */
		default void onPullDrawable(int index, Bitmap bitmap, String url) {
		}

		/**
		 * Forwards the bitmap to onPullDrawable, so implementers override that method; overriding
		 * onPullBitmap itself skips the forward.
		 */
		@Override
		default void onPullBitmap(int index, Bitmap bitmap, String url) {
			onPullDrawable(index, bitmap, url);
		}

		/** The pull failed: reason is the loader's code, message its text. */
		default void onPullError(String url, int reason, String message) {
		}
	}

	interface PullDrawableListener extends OnPullResultListener {
		default void onPullSuccess(int index, Bitmap bitmap, String url) {
		}

		default void onBitmapLoaded(int index, Bitmap bitmap, String url) {
		}

		/**
		 * One bitmap reaches two methods, onPullSuccess first and then onBitmapLoaded, both empty
		 * by default; overriding both means each bitmap is handled twice.
		 */
		@Override
		default void onPullBitmap(int index, Bitmap bitmap, String url) {
			onPullSuccess(index, bitmap, url);
			onBitmapLoaded(index, bitmap, url);
		}
	}

	interface PullListener extends OnPullResultListener {
		default void onPulled(int index, Bitmap bitmap, String url) {
		}

		default void onPullSuccess(int index, Bitmap bitmap, String url) {
		}

		default void onError(String url, int reason, String message) {
		}

		/**
		 * Failures reported through onPullFailed arrive in onError, which is empty unless
		 * overridden.
		 */
		@Override
		default void onPullFailed(String url, int reason, String message) {
			onError(url, reason, message);
		}

		/**
		 * onPulled runs before onPullSuccess for the same bitmap.
		 */
		@Override
		default void onPullBitmap(int index, Bitmap bitmap, String url) {
			onPulled(index, bitmap, url);
			onPullSuccess(index, bitmap, url);
		}
	}

	/**
	 * onPulled is the single abstract method, so this works as a lambda; Callback is the same
	 * contract under another name.
	 */
	interface PullCallback extends OnPullListener {
		void onPulled(int index, Bitmap bitmap, String url);

		@Override
		default void onPullBitmap(int index, Bitmap bitmap, String url) {
			onPulled(index, bitmap, url);
		}
	}

	interface Callback extends PullCallback {
	}

	/**
	 * Same routing as PullCallback, with onDrawablePulled as the one method to implement.
	 */
	interface DrawablePullCallback extends OnPullListener {
		void onDrawablePulled(int index, Bitmap bitmap, String url);

		@Override
		default void onPullBitmap(int index, Bitmap bitmap, String url) {
			onDrawablePulled(index, bitmap, url);
		}
	}

	/** Told where a downloaded file went, or that it failed. */
	interface FileLoadListener {
		void onFailed(String url);

		void onLoaded(String url, File file);
	}

	void pullForImageView(String url, ImageView view, OnPullResultListener callback);

	void pullForImageView(String url, int defaultResId, ImageView view);

	void pullForImageView(String url, int defaultResId, int width, int height, int cornerRadius, ImageView view);

	void pullForImageView(String url, int defaultResId, int width, int height, int cornerRadius, int saver, ImageView view);

	void pullForViewBg(String url, int defaultResId, int width, int height, int cornerRadius, View view);

	void setImageCache(SparseArray<SoftReference<Drawable>> map);

	Bitmap pullDrawabeSync(Context context, String url);

	Bitmap pullDrawabeSync(Context context, String url, int width, int height);

	/**
	 * The Future is typed to a Drawable, while the listener is given a Bitmap.
	 */
	Future<Drawable> pullDrawable(Context context, String url, int defaultResId, int width, int height, OnPullListener callback);

	Future<Drawable> pullDrawable(Context context, String url, int defaultResId, BitmapTransformer topBitmapTranslate,
			BitmapTransformer bottomBitmapTranslate, OnPullListener callback);

	Future<Drawable> pullDrawable(Context context, String url, int defaultResId, int width, int height, int cornerRadius,
			OnPullListener callback);

	void displayGif(String url, ImageView view, OnPullResultListener callback);

	void displayGif(String url, ImageView view);

	void displayGif(String url, int defaultResId, ImageView view);

	void displayGif(String url, int defaultResId, ImageView view, OnPullResultListener callback);

	void clearCache(Context context);

	void clearMemoryCache();

	void pullForImageView(String url, ImageView view);

	void pause();

	void resume();

	void destroy();

	void releaseHolderCache();

	void releaseResource();

	void finish();

	File getFile(String url);

	void deleteCacheFile(String url);

	void loadFile(String url, FileLoadListener callback);

	void loadImage(String url, OnPullResultListener callback);

	void pauseOnscroll(AbsListView listView, AbsListView.OnScrollListener listener);

	void cancelDisplayTask(ImageView imageView);

	void handleMessage(Message msg);
}
