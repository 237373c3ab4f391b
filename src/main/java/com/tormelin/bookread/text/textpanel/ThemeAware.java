package com.tormelin.bookread.text.textpanel;

/**
 * A view or holder that re-applies its colours and drawables when the reader's day/night theme
 * changes.
 */
public interface ThemeAware {

    void applyTheme();
}
