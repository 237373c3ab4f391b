/*
 * Every image call made through the singleton goes to one loader object created on first use, so
 * callers depend only on the IDrawablePullover interface. getDrawablePullover is synchronized, so
 * concurrent first calls share one creation and later calls get the stored loader. Each forwarding
 * method fetches the loader and checks it for null. When it is null, void calls do nothing and
 * calls that return a value return null. refresh reads the field directly instead of calling
 * getDrawablePullover, so it never causes a loader to be created.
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

import com.tormelin.ApplicationInit;
import com.tormelin.common.bitmaps.BitmapTransformer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.Future;

/**
 * The app's one image loader: {@link #getDrawablePullover()} is the shared {@link ImageLoaderPullover}
 * (made on first use), and {@link #getInstance()} hands every call on to it. The loader class is
 * looked up by name, so the screens build before it does; until it is there, image calls do
 * nothing.
 */
public class DataCacheManager implements IDrawablePullover {
	private static final String ENGINE = "com.tormelin.common.data.ImageLoaderPullover";
	private static final DataCacheManager INSTANCE = new DataCacheManager();
	/**
	 * Written only inside the synchronized getDrawablePullover; it stays null while the loader
	 * class cannot be found.
	 */
	private static IDrawablePullover pullover;

	public static DataCacheManager getInstance() {
		return INSTANCE;
	}

	public static synchronized IDrawablePullover getDrawablePullover() {
		// A null result is not remembered, so while the class is missing every call repeats the
		// Class.forName lookup.
		if (pullover == null) {
			pullover = createDrawablePullover();
		}
		return pullover;
	}

	/** A new loader of its own (its own memory of pictures); null when the loader is not built. */
	public static IDrawablePullover createDrawablePullover() {
		// Each call builds a separate object and does not store it, so this never replaces the
		// shared loader held in pullover.
		try {
			// The class needs a public constructor taking a Context, and ApplicationInit.context
			// is read at this moment and passed as is.
			return (IDrawablePullover) Class.forName(ENGINE).getConstructor(Context.class).newInstance(ApplicationInit.context);
		} catch (ClassNotFoundException e) {
			// Only a missing class counts as "not built"; a missing constructor, a failing
			// constructor or a class that is not an IDrawablePullover ends up in the next catch.
			return null;
		} catch (Exception e) {
			// The failure surfaces as an unchecked exception from whichever image call first
			// reached creation, and since nothing is stored the next call tries again.
			throw new IllegalStateException("image loader", e);
		}
	}

	/** The picture at {@code url} in its own size, handed to {@code callback}. */
	public Future<Drawable> pullDrawable(Context context, String url, OnPullListener callback) {
		// Passes 0 as placeholder, width and height through the six-argument overload, so this
		// also returns null when no loader exists.
		return pullDrawable(context, url, 0, 0, 0, callback);
	}

	/** Drops the pictures kept in memory. */
	public static void refresh() {
		// The field is read once into a local, without taking the lock, so a call made before any
		// image was loaded clears nothing rather than building a loader just to empty it.
		IDrawablePullover p = pullover;
		if (p != null) {
			p.clearMemoryCache();
		}
	}

	@Override
	public void pullForImageView(String url, ImageView view, OnPullResultListener callback) {
		// This is the shape of every forward below: fetch the loader, creating it on first use,
		// then skip the call when the loader class is absent.
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pullForImageView(url, view, callback);
		}
	}

	/** Shows the image with the options' placeholder. */
	public void pullForImageView(String url, com.tormelin.common.view.ImageOptions options, ImageView view) {
		// A null options object means placeholder 0.
		pullForImageView(url, options == null ? 0 : options.defaultResId, view);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, ImageView view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pullForImageView(url, defaultResId, view);
		}
	}

	@Override
	public void pullForImageView(String url, int defaultResId, int width, int height, int cornerRadius, ImageView view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pullForImageView(url, defaultResId, width, height, cornerRadius, view);
		}
	}

	@Override
	public void pullForImageView(String url, int defaultResId, int width, int height, int cornerRadius, int saver, ImageView view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pullForImageView(url, defaultResId, width, height, cornerRadius, saver, view);
		}
	}

	@Override
	public void pullForViewBg(String url, int defaultResId, int width, int height, int cornerRadius, View view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pullForViewBg(url, defaultResId, width, height, cornerRadius, view);
		}
	}

	@Override
	public void setImageCache(SparseArray<SoftReference<Drawable>> map) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.setImageCache(map);
		}
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String url) {
		IDrawablePullover p = getDrawablePullover();
		// Methods that return a value give null when there is no loader, so callers of
		// pullDrawabeSync, pullDrawable and getFile have to handle null.
		return p == null ? null : p.pullDrawabeSync(context, url);
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String url, int width, int height) {
		IDrawablePullover p = getDrawablePullover();
		return p == null ? null : p.pullDrawabeSync(context, url, width, height);
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url, int defaultResId, int width, int height, OnPullListener callback) {
		IDrawablePullover p = getDrawablePullover();
		return p == null ? null : p.pullDrawable(context, url, defaultResId, width, height, callback);
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url, int defaultResId, BitmapTransformer topBitmapTranslate, BitmapTransformer bottomBitmapTranslate, OnPullListener callback) {
		IDrawablePullover p = getDrawablePullover();
		return p == null ? null : p.pullDrawable(context, url, defaultResId, topBitmapTranslate, bottomBitmapTranslate, callback);
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url, int defaultResId, int width, int height, int cornerRadius, OnPullListener callback) {
		IDrawablePullover p = getDrawablePullover();
		return p == null ? null : p.pullDrawable(context, url, defaultResId, width, height, cornerRadius, callback);
	}

	@Override
	public void displayGif(String url, ImageView view, OnPullResultListener callback) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.displayGif(url, view, callback);
		}
	}

	@Override
	public void displayGif(String url, ImageView view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.displayGif(url, view);
		}
	}

	@Override
	public void displayGif(String url, int defaultResId, ImageView view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.displayGif(url, defaultResId, view);
		}
	}

	@Override
	public void displayGif(String url, int defaultResId, ImageView view, OnPullResultListener callback) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.displayGif(url, defaultResId, view, callback);
		}
	}

	@Override
	public void clearCache(Context context) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.clearCache(context);
		}
	}

	@Override
	public void clearMemoryCache() {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.clearMemoryCache();
		}
	}

	@Override
	public void pullForImageView(String url, ImageView view) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pullForImageView(url, view);
		}
	}

	@Override
	public void pause() {
		// Pausing, like every other forward, creates the loader if none exists yet.
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pause();
		}
	}

	@Override
	public void resume() {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.resume();
		}
	}

	@Override
	public void destroy() {
		// destroy, releaseResource and finish act on the one shared loader, so they affect every
		// caller of getInstance, and the field still holds that object afterwards.
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.destroy();
		}
	}

	@Override
	public void releaseHolderCache() {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.releaseHolderCache();
		}
	}

	@Override
	public void releaseResource() {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.releaseResource();
		}
	}

	@Override
	public void finish() {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.finish();
		}
	}

	@Override
	public File getFile(String url) {
		IDrawablePullover p = getDrawablePullover();
		return p == null ? null : p.getFile(url);
	}

	@Override
	public void deleteCacheFile(String url) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.deleteCacheFile(url);
		}
	}

	@Override
	public void loadFile(String url, FileLoadListener callback) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.loadFile(url, callback);
		}
	}

	@Override
	public void loadImage(String url, OnPullResultListener callback) {
		// With no loader the callback is never invoked, so nothing tells the caller that the
		// request was dropped.
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.loadImage(url, callback);
		}
	}

	@Override
	public void pauseOnscroll(AbsListView listView, AbsListView.OnScrollListener listener) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.pauseOnscroll(listView, listener);
		}
	}

	@Override
	public void cancelDisplayTask(ImageView imageView) {
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.cancelDisplayTask(imageView);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are forwarded the same way, so with no loader they are silently dropped.
		IDrawablePullover p = getDrawablePullover();
		if (p != null) {
			p.handleMessage(msg);
		}
	}
}
