package com.tormelin.mall;

/**
 * The screen that hosts the mall pages (as tabs): a page sets the host's theme colour for itself.
 */
public interface MallParentHost {
    void setThemeColor(int color);

    /** The page's header colour changed (transparent when its header is collapsed). */
    void onHeaderColorChanged(int color);
}
