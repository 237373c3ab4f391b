package com.tormelin.bookread.text;

/**
 * Helper object the text viewer keeps for its own work.
 */
public class TextViewerHelper {
}
