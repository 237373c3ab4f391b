package com.tormelin.bookread.text.readfile;

/**
 * Which chapter a loaded chapter file holds (its index in the book and its online id), and the
 * buy response read for it when it is a pay chapter.
 */
public class ChapterInfo {
    public int index;
    public String chapterId;
    public Object responseData;

    public ChapterInfo(int index) {
        this.index = index;
    }
}
