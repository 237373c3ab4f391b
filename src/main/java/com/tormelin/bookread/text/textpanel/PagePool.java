/*
 * Keeps up to five reset PageLayout objects behind soft references in a lazily created singleton,
 * so that pages can be reused instead of rebuilt. recycle resets and stores a page while fewer
 * than five are held and releases it otherwise. obtain hands out the oldest entry, which is null
 * if the collector has cleared it.
 */
package com.tormelin.bookread.text.textpanel;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 * Pool of reusable page objects, held by soft references.
 * 页面对象池
 */
public class PagePool {
    /**
     * volatile lets the double-checked locking in getInstance see a fully built pool.
     */
    private static volatile PagePool instance = null;
    private LinkedList<SoftReference<PageLayout>> pool = null;

    private PagePool() {
        pool = new LinkedList<SoftReference<PageLayout>>();
    }

    public static PagePool getInstance() {
        if (instance == null) {
            synchronized (PagePool.class) {
                if (instance == null) {
                    instance = new PagePool();
                }
            }
        }

        return instance;
    }

    /**
     * Releases every page still held, then empties the pool and discards the shared instance. Callers must
     * fetch the pool again through getInstance afterwards.
     */
    public synchronized void clear() {
        for (SoftReference<PageLayout> ref : pool) {
            PageLayout page = ref.get();
            if (page != null) {
                page.release();
            }
        }

        pool.clear();
        instance = null;
    }

    public synchronized void recycleBitmaps() {
        for (SoftReference<PageLayout> ref : pool) {
            PageLayout page = ref.get();
            if (page != null && page.getPageCanvas() != null) {
                page.getPageCanvas().releaseCacheBitmap();
            }
        }
    }

    public synchronized PageLayout obtain() {
        if (pool.isEmpty()) {
            return null;
        }

        // Removes from the head while recycle appends to the tail, so pages are reused oldest
        // first.
        SoftReference<PageLayout> ref = pool.get(0);
        pool.remove(0);

        return ref.get();

    }

    public synchronized void recycle(PageLayout page) {
        if (page == null) {
            return;
        }

        // At most five pages are pooled; a sixth recycled page is released instead.
        final int size = 5;

        if (page != null && pool.size() < size) {
            page.reset();
            pool.add(new SoftReference<PageLayout>(page));
        } else {
            page.release();
        }
    }

}
