package com.tormelin.common.data;

/**
 * The shared image loader under the name the comic screens use.
 */
public class PulloverHolder {
	public static IDrawablePullover get() {
		return DataCacheManager.getInstance();
	}
}
