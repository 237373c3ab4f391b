// Stand-in for SVGAPlayer's cache: the cache key of a URL is its MD5 in hex.
package com.opensource.svgaplayer;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SVGACache {
	public static final SVGACache INSTANCE = new SVGACache();

	public String buildCacheKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
