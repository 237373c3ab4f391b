package com.tormelin.bookread.text.readfile;

/**
 * Callbacks the pay panels of a chapter page give their parts.
 */
public final class ReadFileCallbacks {

    private ReadFileCallbacks() {
    }

    /** A pay option was picked: the panel shows it selected and redraws its price. */
    public interface AutoGetListener {
        void onRefresh();
    }
}
