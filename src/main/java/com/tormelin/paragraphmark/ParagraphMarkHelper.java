package com.tormelin.paragraphmark;

/**
 * Holder the reader keeps for its paragraph marks; the marks themselves are shown by
 * {@link ParagraphMarkManager}.
 */
public class ParagraphMarkHelper {
}
