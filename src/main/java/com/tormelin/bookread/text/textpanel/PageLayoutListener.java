/*
 * Callback interface for reporting changed page content and requesting a new layout.
 */
package com.tormelin.bookread.text.textpanel;

public interface PageLayoutListener {
    void onContentChanged();

    void requestLayout();
}
