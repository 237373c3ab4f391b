package com.tormelin.bookread.text.snapshot;

import com.tormelin.bookread.text.layout.LineRenderer;
import com.tormelin.bookread.text.layout.PageSnapshot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The last pages a book showed, kept when the reader closes so they can be drawn again before the
 * book is opened: the book's names and links, the header state and one renderer per page.
 */
public class PageSnapshotVertical implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String bookName;
    private final String bookId;
    private final String url;
    private final String coverUrl;
    private final String chapterName;
    private PageSnapshot pageSnapshot;
    private ArrayList<LineRenderer> renderers;

    public PageSnapshotVertical(String bookName, String bookId, String url, String coverUrl, String chapterName) {
        this.bookName = bookName;
        this.bookId = bookId;
        this.url = url;
        this.coverUrl = coverUrl;
        this.chapterName = chapterName;
    }

    public void setPageSnapshot(PageSnapshot pageSnapshot) {
        this.pageSnapshot = pageSnapshot;
    }

    public PageSnapshot getPageSnapshot() {
        return pageSnapshot;
    }

    public void setRenderers(ArrayList<LineRenderer> renderers) {
        this.renderers = renderers;
    }

    public ArrayList<LineRenderer> getRenderers() {
        return renderers;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getChapterName() {
        return chapterName;
    }
}
