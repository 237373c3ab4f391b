package com.tormelin.bookread.text.readfile;

/**
 * Tells pay paragraphs that the reader's pay state (balance, a purchase) changed since they were
 * measured, so their views are measured again with the new content.
 */
public final class PayStatusHelper {
    private static volatile boolean payStatusChanged = false;

    private PayStatusHelper() {
    }

    public static boolean hasPayStatusChanged() {
        return payStatusChanged;
    }

    public static void setPayStatusChanged(boolean changed) {
        payStatusChanged = changed;
    }
}
