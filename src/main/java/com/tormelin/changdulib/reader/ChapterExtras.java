package com.tormelin.changdulib.reader;

/**
 * The reader's name for {@link com.tormelin.changdulib.parser.ChapterExtras}: the extras of an
 * online chapter (author comment, recommended book, jump links).
 */
public class ChapterExtras extends com.tormelin.changdulib.parser.ChapterExtras {
}
