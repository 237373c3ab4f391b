package com.tormelin.common.data;

/**
 * The shared image loader under the name the store and reader views use.
 */
public class ImageLoader {
	public static DataCacheManager getInstance() {
		return DataCacheManager.getInstance();
	}

	public static IDrawablePullover getPullover() {
		return DataCacheManager.getInstance();
	}

	public static IDrawablePullover getDrawablePullover() {
		return getPullover();
	}
}
