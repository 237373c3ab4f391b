/*
 * Static hooks that take a page's chapter content, its PageLayout and its first or last paragraph;
 * both bodies are empty.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.changdulib.reader.BookContent;

public class PageHooks {

    public static void onPageStart(BookContent chapterContent, PageLayout page, ReadParagraph firstParagraph) {
    }

    public static void onPageEnd(BookContent chapterContent, PageLayout page, ReadParagraph lastParagraph) {
    }

}
