package com.tormelin.common.data;

/**
 * Turns the raw bytes of an answer into its object and says how long the object may be cached.
 */
public interface DataParser<D> {
	long getCacheTime(CacheType cacheType, D data);

	D parse(Class<D> cls, byte[] data) throws Exception;
}
