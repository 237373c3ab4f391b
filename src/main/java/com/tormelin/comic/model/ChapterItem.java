package com.tormelin.comic.model;

/**
 * A chapter row of a comic's chapter list: the chapter and its download state (5 = on the device).
 */
public class ChapterItem<T> {
    public static final int STATE_DOWNLOADED = 5;

    public T data;
    public int state;
}
