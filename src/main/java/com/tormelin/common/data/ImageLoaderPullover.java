/*
 * Wires the shared Universal Image Loader instance into the IDrawablePullover calls the app uses
 * to show, prefetch and fetch images. The constructor builds the memory cache, disk cache,
 * downloader and decoder and initialises the loader, so it must run before any other method. Each
 * request method turns its arguments into DisplayImageOptions and records which Activity asked for
 * the URL in urlActivityIds. clearCache later uses those records, together with the weak
 * references kept in bitmapCache, to evict and recycle bitmaps that no live Activity still needs.
 * GIFs skip the loader's bitmap path and are decoded on a worker thread in displayDrawable;
 * fetchFile hands out disk-cached files.
 */
package com.tormelin.common.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.L;

import com.tormelin.ActivityHelper;
import com.tormelin.UserSettings;
import com.tormelin.bookshelf.BptBitmapReader;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.bitmaps.BitmapTransformer;
import com.tormelin.download.url.UrlMapper;
import com.tormelin.download.url.UrlResolverFactory;
import com.tormelin.os.ViewUtil;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One instance configures the process-wide ImageLoader singleton, so its caches, downloader and
 * decoder apply to every caller of ImageLoader.getInstance, not just to this class.
 */
public class ImageLoaderPullover implements IDrawablePullover
{
	private static final String TAG = "UILDrawable";

	private static final boolean DEBUG = false;

	ImageSize emptyImageSize = new ImageSize(0, 0);

	ImageLoader imageLoader;

	/**
	 * Base options for every request: memory and disk caching, EXIF orientation, and RGB_565 (2
	 * bytes per pixel instead of 4). Every other options object here starts from this one with
	 * cloneFrom.
	 */
	private final DisplayImageOptions defaultOptions;

	/**
	 * Kept in a field because displayDrawable reads GIF bytes through it directly, so those reads
	 * also get the request headers and URL mapping.
	 */
	private BaseImageDownloader downloader;

	/**
	 * One options object per non-zero default resource ID, built on first use by optionsFor and
	 * reused after that.
	 */
	private SparseArray<DisplayImageOptions> optionsCache = new SparseArray<DisplayImageOptions>();

	/**
	 * Kept so clearCache can evict single keys; every insert also goes through cacheBitmap.
	 */
	private BitmapCacheWrapper memoryCache;

	/**
	 * Read only when a network stream is opened, and only used while isEnabled() returns true.
	 */
	private UrlMapper urlResolver;

	// 请求的url集合
	public HashMap<String, Set<Integer>> urlActivityIds = new HashMap<String, Set<Integer>>(10);

	// 本地bitmap缓存
	public HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

	public ImageLoaderPullover(Context context)
	{
		this.urlResolver = UrlResolverFactory.create();

		// The budget is 5% of the maximum heap, in bytes; with a 256 MB heap it is 268435456 *
		// 0.05 = 13421772 bytes.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * (5f / 100));
		MemoryCache target = new LruMemoryCache(memoryCacheSize);
		memoryCache = new BitmapCacheWrapper(target);

		imageLoader = ImageLoader.getInstance();

		// The disk cache lives in the external cache dir plus the package name; when that dir is
		// null or throws, the path from StoragePaths is used instead.
		String path = null;
		try
		{
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir != null)
			{
				path = externalCacheDir + File.separator + context.getPackageName() + File.separator;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(path))
		{
			path = StoragePaths.getPath("/tempimg/");
		}

		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		DiskCache diskCache = null;
		try
		{
			// LRU disk cache capped at 50 * 1024 * 1024 = 52428800 bytes; if it can't be opened,
			// an unlimited cache at the same path takes its place.
			diskCache = new LruDiskCache(new File(path), new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e)
		{
			e.printStackTrace();
			diskCache = new UnlimitedDiskCache(new File(path));
		}
		// Connect and read timeouts are both 2000 ms.
		downloader = new BaseImageDownloader(context, 2000, 2000)
		{
			@Override
			protected HttpURLConnection createConnection(String url, Object extra) throws IOException
			{
				HttpURLConnection conn = super.createConnection(url, extra);
				// Adds the headers chosen for this URL to each connection this downloader opens.
				common.net.http.headers.HttpHeaders.apply(url, conn);

				return conn;
			}

			@Override
			protected InputStream getStreamFromNetwork(String url, Object extra) throws IOException
			{
				// The mapping happens only inside the network fetch, so keys derived from the
				// requested URL, such as memory and disk cache keys, still use the unmapped
				// address.
				return super.getStreamFromNetwork(urlResolver != null && urlResolver.isEnabled() ? urlResolver.mapUrl(url) : url, extra);
			}

			@Override
			protected InputStream getStreamFromOtherSource(String url, Object extra) throws IOException
			{
				try
				{
					// URIs the downloader has no scheme handler for are opened as plain file
					// paths. Any failure prints a trace and returns null.
					return new FileInputStream(new File(url));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}
		};
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCache(memoryCache).diskCache(diskCache).imageDownloader(downloader).imageDecoder(new BaseImageDecoder(false)
		{
			@Override
			public Bitmap decode(ImageDecodingInfo iif) throws IOException
			{
				// 适配分辨率
				int density = UserSettings.getDensity(iif.getOriginalImageUri());

				// .bpt images skip the stock decoder and are read by BptBitmapReader. Any
				// Throwable leaves b null, and the finally block closes both streams whatever
				// happens.
				if (iif.getOriginalImageUri().endsWith(".bpt"))
				{
					Bitmap b = null;
					InputStream is = getImageStream(iif);
					DataInputStream dis = null;
					try
					{
						dis = new DataInputStream(is);
						b = BptBitmapReader.getInstance().readBitmap(dis);
					} catch (Throwable e)
					{
						e.printStackTrace();
					} finally
					{
						com.nostra13.universalimageloader.utils.IoUtils.closeSilently(dis);
						com.nostra13.universalimageloader.utils.IoUtils.closeSilently(is);
					}

					if (b == null)
					{
						L.e("Image can't be decoded [%s]", iif.getImageKey());
					}

					// A density is set only when getDensity returns a positive value; with 0 the
					// bitmap keeps the density it was decoded with.
					if (density > 0 && b != null)
					{
						b.setDensity(density);
					}

					return b;
				}

				// All other formats use the stock decoder, which honours the sizing and EXIF
				// settings in the request options.
				Bitmap b = super.decode(iif);
				if (density > 0 && b != null)
					b.setDensity(density);
				return b;
			}
		}).defaultDisplayImageOptions(defaultOptions).build();

		L.writeDebugLogs(false);
		L.writeLogs(false);
		// init comes last so the loader starts with the finished configuration.
		imageLoader.init(config);
	}

	/**
	 * Called from BitmapCacheWrapper.put on every memory-cache insert. A later insert under the
	 * same key replaces the earlier reference. The reference is weak, so this map does not keep a
	 * bitmap alive by itself.
	 */
	private void cacheBitmap(String uri, Bitmap bm)
	{
		// 以弱引用记录缓存的bitmap，方便后面回收
		if (bm != null && !bm.isRecycled())
		{
			synchronized (bitmapCache)
			{
				bitmapCache.put(uri, new WeakReference<Bitmap>(bm));
			}
		}
	}

	// 记录请求，方便后面回收相同请求的资源
	private void recordActivity(String uri, Context context)
	{

		// No record is kept when there is no context, no Activity can be found for it, the
		// Activity is finishing or destroyed, or the URI is empty. Such a request still loads;
		// clearCache just won't evict it.
		if (context == null)
		{
			return;
		}

		Activity act = ActivityHelper.getActivity(context);

		if (act == null || act.isFinishing())
		{
			return;
		}

		// Activity.isDestroyed exists only from API 17, so older devices skip this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (act.isDestroyed())
			{
				return;
			}
		}

		// The hash code identifies the Activity; clearCache must be handed a context for the same
		// Activity to match it.
		int hashcode = act.hashCode();

		if (TextUtils.isEmpty(uri))
		{
			return;
		}

		// The Set ignores duplicates, so the same Activity asking for the same URL many times is
		// stored once.
		synchronized (urlActivityIds)
		{
			Set<Integer> activityIds = urlActivityIds.get(uri);
			if (activityIds == null)
			{
				activityIds = new HashSet<Integer>();
				urlActivityIds.put(uri, activityIds);
			}
			activityIds.add(hashcode);
		}
	}

	/**
	 * Resource ID 0 means no placeholder and returns the shared defaults. Any other ID gets
	 * options that show that resource while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions optionsFor(int defaultResId)
	{
		if (defaultResId == 0)
		{
			return defaultOptions;
		}

		DisplayImageOptions result = optionsCache.get(defaultResId);

		if (result == null)
		{
			// For example, two calls with the same ID return the same object, because the first
			// call stores it in optionsCache.
			result = new DisplayImageOptions.Builder().cloneFrom(defaultOptions).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).showImageOnLoading(defaultResId).build();
			optionsCache.put(defaultResId, result);
		}

		return result;
	}

	/**
	 * Passing null options makes the loader use defaultOptions from the configuration. Only the
	 * ImageLoadingListener methods are called by the loader, so the Drawable overload here stays
	 * empty, and a successful load reaches the callback as a bitmap with code 0.
	 */
	@Override
	public void pullForImageView(String url, ImageView view, final OnPullResultListener callback)
	{
		recordActivity(url, view.getContext());

		imageLoader.displayImage(url, view, null, new DrawableLoadingListener()
		{
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				if (callback != null)
				{
					// 尝试获取出错信息失败会抛出异常
					callback.onPullFailed(imageUri, failReason.getType().ordinal(), failReason.getCause() == null ? "" : failReason.getCause()
							.getMessage());
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				if (callback != null)
				{
					callback.onPullBitmap(0, loadedImage, imageUri);
				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Drawable loadedDrawable)
			{
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		}, null);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, ImageView view)
	{
		// Recording here and again in the seven-argument overload adds nothing twice, since the
		// Set drops the repeat.
		recordActivity(url, view.getContext());

		pullForImageView(url, defaultResId, 0, 0, 0, view);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, int width, int height, int cornerRadius,
			ImageView view)
	{
		// -1 as styleFlags inverts to 0, which selects plain rounding of all four corners in
		// BitmapResizer.
		pullForImageView(url, defaultResId, width, height, cornerRadius, -1, view);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, int width, int height, int cornerRadius,
			int saver, ImageView view)
	{
		recordActivity(url, view.getContext());

		DisplayImageOptions options = null;
		// Resizing is used only when width, height and radius are all non-zero. For example, 100,
		// 100, 0 takes the shared options, so the image is neither scaled nor rounded.
		if (width == 0 || height == 0 || cornerRadius == 0)
		{
			options = optionsFor(defaultResId);
		} else
		{
			// A new resizer and options object are built for each call; saver becomes the
			// resizer's styleFlags.
			BitmapResizer bitmapResizer = new BitmapResizer(width, height, cornerRadius, saver);
			options = new DisplayImageOptions.Builder().cloneFrom(defaultOptions).preProcessor(bitmapResizer).showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId).showImageOnLoading(defaultResId).build();
		}

		imageLoader.displayImage(url, view, options);
	}

	@Override
	public void pullForViewBg(String url, int defaultResId, int width, int height, int cornerRadius, View view)
	{
		recordActivity(url, view.getContext());

		DisplayImageOptions options = null;

		if (width == 0 || height == 0 || cornerRadius == 0)
		{
			options = optionsFor(defaultResId);
		} else
		{
			BitmapResizer bitmapResizer = new BitmapResizer(width, height, cornerRadius);
			options = new DisplayImageOptions.Builder().cloneFrom(defaultOptions).preProcessor(bitmapResizer).showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId).showImageOnLoading(defaultResId).build();
		}

		imageLoader.displayImage(url, new ViewBackgroundDisplayer(view), options);
	}

	@Override
	public void setImageCache(SparseArray<SoftReference<Drawable>> map)
	{
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String url)
	{
		recordActivity(url, context);

		// loadImageSync blocks the calling thread until the loader finishes.
		return imageLoader.loadImageSync(url);
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String url, int width, int height)
	{
		recordActivity(url, context);

		// When either size is not positive, the loader chooses the target size itself.
		if (width > 0 && height > 0)
		{
			return imageLoader.loadImageSync(url, new ImageSize(width, height));
		} else
		{
			return imageLoader.loadImageSync(url);
		}
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url, int defaultResId, int width, int height,
			final OnPullListener callback)
	{
		recordActivity(url, context);

		// NonViewAware gives the loader a target size and CROP scaling without a view. Only a
		// successful load reaches the callback, and the returned Future is always null.
		ImageSize imageSize = new ImageSize(width, height);

		DisplayImageOptions options = optionsFor(defaultResId);

		imageLoader.displayImage(url, new NonViewAware(imageSize, ViewScaleType.CROP), options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap)
			{
				if (callback != null)
				{
					callback.onPullBitmap(0, bitmap, uri);
				}
			}
		});

		return null;
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url, int defaultResId,
			final BitmapTransformer topBitmapTranslate, final BitmapTransformer bottomBitmapTranslate,
			final OnPullListener callback)
	{
		recordActivity(url, context);

		DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder().cloneFrom(defaultOptions);

		// The pre-processor runs before the bitmap goes into the memory cache. The post-processor
		// runs on each delivery after that, cached or not.
		if (topBitmapTranslate != null)
		{
			BitmapProcessor imageProcessor = new BitmapProcessor()
			{
				@Override
				public Bitmap process(Bitmap bitmap)
				{
					return topBitmapTranslate.transform(bitmap);
				}
			};
			optbuilder.preProcessor(imageProcessor);
		}

		if (bottomBitmapTranslate != null)
		{
			BitmapProcessor imageProcessor = new BitmapProcessor()
			{
				@Override
				public Bitmap process(Bitmap bitmap)
				{
					return bottomBitmapTranslate.transform(bitmap);
				}
			};
			optbuilder.postProcessor(imageProcessor);
		}

		DisplayImageOptions options = optbuilder.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).showImageOnLoading(defaultResId).build();

		imageLoader.loadImage(url, options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				// Only listeners that also implement OnPullResultListener hear about failures.
				if (callback != null && callback instanceof OnPullResultListener)
				{
					((OnPullResultListener) callback).onPullFailed(imageUri, failReason.getType().ordinal(),
							failReason.getCause() == null ? "" : failReason.getCause().getMessage());
				}
			}

			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap)
			{
				if (callback != null)
				{
					callback.onPullBitmap(0, bitmap, uri);
				}
			}
		});

		return null;
	}

	@Override
	public Future<Drawable> pullDrawable(Context context, String url, int defaultResId, int width, int height,
			final int cornerRadius, final OnPullListener callback)
	{
		recordActivity(url, context);

		ImageSize imageSize = new ImageSize(width, height);

		// Unlike pullForImageView, the resizer is always set here, so a radius of 0 still scales
		// the image down to width and height.
		BitmapResizer bitmapResizer = new BitmapResizer(width, height, cornerRadius);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(defaultOptions).preProcessor(bitmapResizer)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).showImageOnLoading(defaultResId).build();

		imageLoader.displayImage(url, new NonViewAware(imageSize, ViewScaleType.CROP), options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap)
			{
				if (callback != null)
				{
					callback.onPullBitmap(0, bitmap, uri);
				}
			}
		});

		return null;
	}

	@Override
	public void displayGif(String url, ImageView view, OnPullResultListener callback)
	{
		this.displayGif(url, 0, view, callback);
	}

	@Override
	public void displayGif(String url, ImageView view)
	{
		this.displayGif(url, 0, view);
	}

	@Override
	public void displayGif(String url, int defaultResId, ImageView view)
	{
		this.displayGif(url, defaultResId, view, null);
	}

	@Override
	public void displayGif(String url, int defaultResId, ImageView view, final OnPullResultListener callback)
	{
		recordActivity(url, view.getContext());

		DrawableLoadingListener loadingListener = null;
		// With no callback the listener stays null, and displayDrawable and the loader then report
		// to no one.
		if (callback != null)
		{
			loadingListener = new DrawableLoadingListener()
			{

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					int erroType = failReason != null && failReason.getType() != null ? failReason.getType().ordinal() : 0;
					String failMsg = failReason != null && failReason.getCause() != null ? failReason.getCause().getMessage() : "";
					callback.onPullFailed(imageUri, erroType, failMsg);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Drawable loadedDrawable)
				{
					callback.onPullDrawable(imageUri, loadedDrawable);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					callback.onPullBitmap(0, loadedImage, imageUri);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{

				}

			};
		}

		DisplayImageOptions options = null;

		// With 0 the options stay null, which the loader treats as its configured defaults.
		if (defaultResId != 0)
		{
			options = optionsFor(defaultResId);
		}

		displayDrawable(url, view, options, new DrawableDecoder() {

			@Override
			public Drawable decode(String url, InputStream is) throws Throwable {
				// GifDrawable is built from the whole byte array. If the bytes are not a GIF it
				// throws, and displayDrawable then falls back to a plain bitmap.
				return new GifDrawable(IoUtils.readBytes(is));
			}
		}, loadingListener);
	}

	@Override
	public void clearCache(Context context)
	{

		// Uses the same Activity hash code that recordActivity stored, so the context must resolve
		// to the Activity that made the requests.
		Activity act = ActivityHelper.getActivity(context);

		if (act == null)
		{
			return;
		}

		int hashcode = act.hashCode();

		ArrayList<String> needRemoveUri = new ArrayList<String>();
		// First phase: remove this Activity from each URL's set, and collect the URLs whose sets
		// become empty. They are removed after the loop so the key set doesn't change while it is
		// iterated.
		synchronized (urlActivityIds)
		{
			Iterator<String> iterator = urlActivityIds.keySet().iterator();

			while (iterator.hasNext())
			{
				String uri = iterator.next();

				Set<Integer> actHashcodeSet = urlActivityIds.get(uri);
				// 说明请求都已经离开了
				if (actHashcodeSet.remove(hashcode) && actHashcodeSet.size() == 0)
				{
					// A URL counts only when this Activity was in its set and was the last one;
					// URLs still used by another Activity stay.
					needRemoveUri.add(uri);
				}
			}

			if (needRemoveUri.size() > 0)
			{
				for (String uri : needRemoveUri)
				{
					urlActivityIds.remove(uri);
				}
			}
		}

		// Second phase: for each released URL, drop the memory-cache entries and weak references
		// built from it and recycle their bitmaps.
		synchronized (bitmapCache)
		{
			if (needRemoveUri.size() > 0)
			{

				for (String uri : needRemoveUri)
				{

					Set<String> keys = bitmapCache.keySet();

					Set<String> removekeys = new HashSet<String>();

					for (String key : keys)
					{
						// 成功选择策略都是在bitmap的key中添加_\\d*x\\d*
						if (key.startsWith(uri))
						{
							// Only an exact size suffix counts. For URI "a.jpg", the key
							// "a.jpg_120x80" leaves "_120x80" and matches, while "a.jpg2_1x1"
							// leaves "2_1x1" and is skipped.
							if (Pattern.matches("_\\d*x\\d*", key.substring(uri.length())))
							{
								// The entry leaves the memory cache before its bitmap is recycled,
								// so the loader can't hand out the recycled bitmap from there
								// again.
								memoryCache.remove(key);

								WeakReference<Bitmap> bitmapReference = bitmapCache.get(key);
								if (bitmapReference != null && bitmapReference.get() != null
										&& !bitmapReference.get().isRecycled())
								{
									bitmapReference.get().recycle();
								}
								removekeys.add(key);
							} else
							{
								String message = "key:" + uri + "||| bitmapcacheKey:" + key;
							}
						}
					}

					// Keys are removed after the scan, again so the map isn't changed while its
					// key set is iterated.
					for (String removeKey : removekeys)
					{
						bitmapCache.remove(removeKey);
					}
				}
			}
		}
	}

	@Override
	public void clearMemoryCache()
	{
		// This goes through BitmapCacheWrapper.clear, which leaves bitmapCache untouched; those
		// weak entries go away only in clearCache.
		if (imageLoader != null)
			imageLoader.clearMemoryCache();
	}

	public void displayImage(String url, ImageView view)
	{
		recordActivity(url, view.getContext());

		imageLoader.displayImage(url, view);
	}

	@Override
	public void pullForImageView(String url, ImageView view)
	{
		recordActivity(url, view.getContext());

		imageLoader.displayImage(url, view);
	}

	@Override
	public void pause()
	{
		// Requests made while paused wait until resume is called.
		if (imageLoader != null)
			imageLoader.pause();
	}

	@Override
	public void resume()
	{
		if (imageLoader != null)
			imageLoader.resume();
	}

	@Override
	public void destroy()
	{
	}

	@Override
	public void releaseHolderCache()
	{

	}

	@Override
	public void releaseResource()
	{

	}

	@Override
	public void finish()
	{
	}

	/**
	 * Scales a bitmap down to fit inside maxWidth by maxHeight, keeping its aspect ratio, then
	 * applies corner or shape processing chosen by cornerRadius and styleFlags.
	 */
	public static class BitmapResizer implements BitmapProcessor
	{
		int cornerRadius = 0;

		int maxWidth = 0;

		int maxHeight = 0;

		/**
		 * -1 is the default; its inverse, 0, sets neither selector bit, so all four corners are
		 * rounded.
		 */
		int styleFlags = -1;

		/**
		 * With only a radius, both maximums stay 0 and no scaling happens.
		 */
		public BitmapResizer(int cornerRadius)
		{
			this.cornerRadius = cornerRadius;
		}

		public BitmapResizer(int maxWidth, int maxHeight, int cornerRadius)
		{
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			this.cornerRadius = cornerRadius;
		}

		public BitmapResizer(int maxWidth, int maxHeight, int cornerRadius, int styleFlags)
		{
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			this.cornerRadius = cornerRadius;
			this.styleFlags = styleFlags;
		}

		@Override
		public Bitmap process(Bitmap bitmap)
		{
			// The larger of the two ratios decides, and only values above 1 shrink the image. For
			// example, 400x300 into 200x200 gives s1 = 2 and s2 = 1.5, so it becomes 200x150;
			// 100x50 gives a scale of 0.5 and is left as it is.
			if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight))
			{
				float s1 = (float) bitmap.getWidth() / (float) maxWidth;
				float s2 = (float) bitmap.getHeight() / (float) maxHeight;
				float scale = Math.max(s1, s2);
				if (scale > 1)
				{
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
				}
			}

			if (cornerRadius > 0)
			{
				try
				{
					// 由styleFlags取反后的标志位选择处理方式，并把该值传给工具方法（默认-1取反为0，四角都圆）
					if ((~styleFlags & 0x10000) == 65536)
					{
						// Bit 0x10000 of the inverted flags selects per-corner rounding. For
						// example, styleFlags = ~0x10000 inverts to 0x10000 and takes this branch;
						// bit 0x100000 selects applyShape. Both checks test the inverted flags,
						// and the first bit wins when both are set.
						bitmap = BitmapUtil.roundSelectedCorners(bitmap, cornerRadius, ~styleFlags);
					}
					else if ((~styleFlags & 0x100000) == 1048576)
					{
						bitmap = BitmapUtil.applyShape(bitmap, ~styleFlags);
					} else
					{
						bitmap = BitmapUtil.roundCorners(bitmap, cornerRadius);
					}
				} catch (OutOfMemoryError e)
				{
					// Out of memory while rounding keeps the bitmap as it stood before this step
					// (scaled or not) and asks for a collection.
					e.printStackTrace();
					System.gc();
				}
			}

			return bitmap;
		}
	}

	/**
	 * Delegates each call to the LRU cache; put also records a weak reference in bitmapCache so
	 * clearCache can find and recycle the bitmap later.
	 */
	private class BitmapCacheWrapper implements MemoryCache
	{

		MemoryCache delegate;

		public BitmapCacheWrapper(MemoryCache bitmapCache)
		{
			delegate = bitmapCache;
		}

		@Override
		public Collection<String> keys()
		{
			return delegate.keys();
		}

		@Override
		public Bitmap get(String key)
		{
			return delegate.get(key);
		}

		@Override
		public void clear()
		{
			delegate.clear();
		}

		@Override
		public boolean put(String key, Bitmap value)
		{
			// The bitmap is recorded even when the delegate then refuses it.
			cacheBitmap(key, value);

			return delegate.put(key, value);
		}

		@Override
		public Bitmap remove(String key)
		{
			return delegate.remove(key);
		}

	}

	private static class ViewBackgroundDisplayer extends ViewAware
	{
		public ViewBackgroundDisplayer(View imageAware)
		{
			super(imageAware);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View imageAware)
		{
			// The bitmap is wrapped with the view's resources, so the drawable uses that view's
			// display density.
			Drawable d = new BitmapDrawable(imageAware.getResources(), bitmap);
			ViewUtil.setBackground(imageAware, d);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View imageAware)
		{
			ViewUtil.setBackground(imageAware, drawable);
		}
	}

	@Override
	public File getFile(String Url)
	{
		// Returns the disk-cached file only when it exists; a cache entry whose file is gone gives
		// null.
		File cacheedFile = imageLoader.getDiskCache()
				.get(Url);

		if (cacheedFile != null && cacheedFile.exists())
		{
			return cacheedFile;
		}
		return null;
	}

	@Override
	public void deleteCacheFile(String Url)
	{
	}

	@Override
	public void loadFile(String Url, final FileLoadListener callback)
	{
		// Adapts fetchFile to FileLoadListener; start and cancel events are dropped.
		fetchFile(Url, new FileLoadingListener()
		{
			@Override
			public void onLoadingFailed(String uri, FailReason failReason)
			{
				callback.onFailed(uri);
			}

			@Override
			public void onLoadingCancelled(String uri)
			{

			}

			@Override
			public void onLoadingStarted(String uri)
			{

			}

			@Override
			public void onLoadingComplete(String uri, File loadedFile)
			{
				callback.onLoaded(uri, loadedFile);
			}
		}, null);
	}

	@Override
	public void loadImage(String DownUrl, final OnPullResultListener callback)
	{
		// loadImage has no view, so the loader picks the decode size and only bitmaps are
		// delivered; the Drawable overload below isn't called by it.
		imageLoader.loadImage(DownUrl, new DrawableLoadingListener()
		{
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				if (callback != null)
				{
					try
					{
						// A failure whose reason has no cause throws inside this call and is
						// reported again with type 0 and message "error".
						callback.onPullFailed(imageUri, failReason == null ? 0 : failReason.getType().ordinal(), failReason == null ? ""
								: failReason.getCause().getMessage());
					} catch (NullPointerException e)
					{
						e.printStackTrace();
						callback.onPullFailed(imageUri, 0, "error");
					}

				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				if (callback != null)
				{
					callback.onPullBitmap(0, loadedImage, imageUri);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Drawable loadedDrawable)
			{
				if (callback != null)
				{
					callback.onPullDrawable(imageUri, loadedDrawable);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		});
	}

	@Override
	public void pauseOnscroll(AbsListView listView, AbsListView.OnScrollListener lister)
	{
		// Loading pauses while the list scrolls and while it flings, and scroll events are passed
		// on to lister.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true,
				lister));
	}

	@Override
	public void cancelDisplayTask(ImageView imageView)
	{
		// With no loader or view, nothing is cancelled.
		if (imageLoader != null && imageView != null)
			imageLoader.cancelDisplayTask(imageView);
	}

	/** Turns the bytes of an image into a drawable (e.g. an animated GIF). */
	private interface DrawableDecoder
	{
		/**
		 * Runs on displayDrawable's worker thread and gets the whole image as an in-memory stream;
		 * throwing, or returning null, makes the caller fall back to a bitmap.
		 */
		Drawable decode(String url, InputStream is) throws Throwable;
	}

	/** A loading listener that also hears of images delivered as a drawable. */
	private static abstract class DrawableLoadingListener implements ImageLoadingListener
	{
		@Override
		public void onLoadingStarted(String imageUri, View view)
		{
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
		}

		/**
		 * Not part of ImageLoadingListener, so the image loader never calls it. In this class only
		 * displayDrawable delivers decoded drawables through it, on the main thread.
		 */
		public void onLoadingComplete(String imageUri, View view, Drawable loadedDrawable)
		{
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{
		}
	}

	/** Hears how a file download into the disk cache ends. */
	private static abstract class FileLoadingListener
	{
		/**
		 * Every callback does nothing by default, so subclasses override only the events they
		 * need.
		 */
		public void onLoadingStarted(String uri)
		{
		}

		public void onLoadingFailed(String uri, FailReason failReason)
		{
		}

		public void onLoadingComplete(String uri, File loadedFile)
		{
		}

		public void onLoadingCancelled(String uri)
		{
		}
	}

	/**
	 * Results decoded on worker threads are posted here so views are touched only on the main
	 * thread.
	 */
	private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

	/**
	 * Holds the token of the latest displayDrawable call for each view. Keys are weak, so views
	 * can be collected, and access is synchronized because workers read it too.
	 */
	private final java.util.Map<ImageView, Object> gifRequests = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<ImageView, Object>());

	/**
	 * Loads the image's bytes (from the disk cache, else the network, then kept in the disk cache)
	 * on a worker thread and shows what the decoder makes of them; when that fails the image is
	 * shown as a plain bitmap by the image loader.
	 */
	private void displayDrawable(final String url, final ImageView view, final DisplayImageOptions options,
			final DrawableDecoder decoder, final DrawableLoadingListener listener)
	{
		// Cancels any loader task for the view so an older bitmap request can't overwrite the
		// result.
		imageLoader.cancelDisplayTask(view);
		// A fresh object per call. On delivery, identity against the map tells whether a newer
		// call has taken over the view.
		final Object token = new Object();
		gifRequests.put(view, token);
		if (listener != null)
		{
			// The start event fires on the calling thread, before any loading.
			listener.onLoadingStarted(url, view);
		}
		// An empty URL goes straight to the loader, which shows the empty-URI image and reports to
		// the listener.
		if (TextUtils.isEmpty(url))
		{
			imageLoader.displayImage(url, view, options, listener);
			return;
		}
		// Each call starts its own thread; there is no pool or limit.
		new Thread("gif-loader")
		{
			@Override
			public void run()
			{
				Drawable drawable = null;
				try
				{
					byte[] bytes = null;
					// Bytes come from the disk cache when the file is there. Otherwise they are
					// downloaded through the shared downloader and then saved, so the next call
					// reads them from disk.
					File cached = imageLoader.getDiskCache().get(url);
					if (cached != null && cached.exists())
					{
						bytes = IoUtils.readBytes(cached.getAbsolutePath());
					} else
					{
						InputStream in = downloader.getStream(url, null);
						try
						{
							bytes = IoUtils.readBytes(in);
						} finally
						{
							com.nostra13.universalimageloader.utils.IoUtils.closeSilently(in);
						}
						try
						{
							// A failed save is only logged; the downloaded bytes are still
							// decoded.
							imageLoader.getDiskCache().save(url, new java.io.ByteArrayInputStream(bytes), null);
						} catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
					drawable = decoder.decode(url, new java.io.ByteArrayInputStream(bytes));
				} catch (Throwable e)
				{
					// Any failure while reading or decoding leaves drawable null, which leads to
					// the fallback below.
					e.printStackTrace();
				}
				final Drawable result = drawable;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The result is dropped when a later call has replaced the token, or when
						// the loader has started a display task for this view since the cancel
						// above.
						if (gifRequests.get(view) != token || imageLoader.getLoadingUriForView(view) != null)
						{
							return;
						}
						if (result == null)
						{
							// Decoding failed, so the loader shows the image as a plain bitmap and
							// reports through the same listener.
							imageLoader.displayImage(url, view, options, listener);
							return;
						}
						view.setImageDrawable(result);
						if (listener != null)
						{
							listener.onLoadingComplete(url, view, result);
						}
					}
				});
			}
		}.start();
	}

	/** Downloads the URL into the disk cache (if not there yet) and hands on the cached file. */
	private void fetchFile(final String url, final FileLoadingListener callback, Object extra)
	{
		// A cached file is handed over at once on the calling thread; otherwise the callback comes
		// later from the loader.
		File cached = imageLoader.getDiskCache().get(url);
		if (cached != null && cached.exists())
		{
			callback.onLoadingComplete(url, cached);
			return;
		}
		// extra goes to the downloader; the image is loaded only for its side effect of filling
		// the disk cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(defaultOptions).cacheOnDisk(true)
				.extraForDownloader(extra).build();
		imageLoader.loadImage(url, options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				callback.onLoadingStarted(imageUri);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				// Success and failure both finish in deliver, which checks the disk cache instead
				// of trusting the load result.
				deliver(imageUri, null);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				// a file that is not an image fails to decode, yet it is in the disk cache by then
				deliver(imageUri, failReason);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				callback.onLoadingCancelled(imageUri);
			}

			private void deliver(String imageUri, FailReason failReason)
			{
				// The file decides the outcome: if it is on disk it is delivered even after a
				// decode failure.
				File file = imageLoader.getDiskCache().get(imageUri);
				if (file != null && file.exists())
				{
					callback.onLoadingComplete(imageUri, file);
				} else
				{
					// When no reason came with the failure, an IO_ERROR reason with no cause is
					// made up so the callback always gets one.
					callback.onLoadingFailed(imageUri, failReason != null ? failReason
							: new FailReason(FailReason.FailType.IO_ERROR, null));
				}
			}
		});
	}

	@Override
	public void handleMessage(Message msg)
	{

	}
}
