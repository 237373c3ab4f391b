package com.tormelin.zone.novelzone;

/**
 * An item of the novel zone: a book on sale online.
 */
public class NovelZoneItem {
    public String bookId;
    public String bookName;
    public String href;
}
