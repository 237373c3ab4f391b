package com.tormelin.advertise;

/** Ads preloaded for web pages, by ad id, until the page unloads them. */
public class AdCacheManager {
    /** No network fills a preload in this build, so nothing is held for any id. */
    public static void unload(String adId) {
    }
}
