package com.tormelin.bookread.text.textpanel;

/**
 * Holds the draw state a cached page set was saved with, for the reader view that is rebuilt from
 * that cache (see {@link TextDraw#getDrawState()}).
 */
public class PageRenderer {

    private static final PageRenderer INSTANCE = new PageRenderer();

    /** The cached state code, or -1 when none was restored. */
    private int pageState = -1;

    private PageRenderer() {
    }

    public static PageRenderer getInstance() {
        return INSTANCE;
    }

    public synchronized void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public synchronized int getPageState() {
        return pageState;
    }

    /** Returns the restored state once and forgets it. */
    public synchronized int takePageState() {
        int state = pageState;
        pageState = -1;
        return state;
    }
}
