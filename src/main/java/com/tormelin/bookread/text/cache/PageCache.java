package com.tormelin.bookread.text.cache;

import com.tormelin.bookread.text.ReadLocation;
import com.tormelin.bookread.text.layout.PageSnapshot;
import com.tormelin.bookread.text.textpanel.PageLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the reader keeps of an open book when its screen goes away, so the next open can show the
 * same pages at once: the file and chapter, the position, the header state, the draw state and,
 * while in memory, the laid-out pages with their start offsets.
 */
public class PageCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filePath;
    private int chapterIndex;
    private ReadLocation location;
    private PageSnapshot drawHelper;
    private int pageState;
    /** Laid-out pages; kept only in memory. */
    private transient ArrayList<PageLayout> pageData;
    /** File offset each page starts at. */
    private long[] lineData;

    public PageCache(String filePath, int chapterIndex, ReadLocation location) {
        this.filePath = filePath;
        this.chapterIndex = chapterIndex;
        this.location = location;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public ReadLocation getLocation() {
        return location;
    }

    public ArrayList<PageLayout> getPageData() {
        return pageData;
    }

    public void setPageData(ArrayList<PageLayout> pageData) {
        this.pageData = pageData;
    }

    public long[] getLineData() {
        return lineData;
    }

    public void setLineData(long[] lineData) {
        this.lineData = lineData;
    }

    public PageSnapshot getDrawHelper() {
        return drawHelper;
    }

    public void setDrawHelper(PageSnapshot drawHelper) {
        this.drawHelper = drawHelper;
    }

    public int getPageState() {
        return pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    /** Lets go of the pages once a reader view took them over. */
    public void release() {
        pageData = null;
        drawHelper = null;
    }
}
