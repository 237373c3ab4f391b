package com.tormelin.zone.novelzone;

import android.content.Context;

import com.tormelin.zone.NovelZoneHolder;

/**
 * The online-reading state shared by the shelf and the reader, set up before a book opens:
 * the holder of the novel zone's items, which the reader refreshes when it closes.
 */
public class NovelZoneHelper {
    private static NovelZoneHelper instance;

    private final NovelZoneHolder holder = new NovelZoneHolder();

    public static synchronized void init() {
        if (instance == null) {
            instance = new NovelZoneHelper();
        }
    }

    /** The helper, or null before init. */
    public static synchronized NovelZoneHelper getInstance(Context context) {
        return instance;
    }

    public NovelZoneHolder getHolder() {
        return holder;
    }

    /** Drops the items shown, so they are loaded again when next needed. */
    public void refresh() {
        holder.setItems(null);
    }
}
