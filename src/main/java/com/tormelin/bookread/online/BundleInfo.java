package com.tormelin.bookread.online;

/**
 * An online book kept on the shelf as a .ndl bundle: its id, type (5 a novel read online), whether
 * it is still valid and whether its updates are subscribed.
 */
public class BundleInfo {
    public String bookId;
    public String bookName;
    public int type;
    public int validState = 1;
    public boolean subscribed;
}
