package com.tormelin.bookread.text;

/**
 * A reading screen, as the comic batch screen holds one: true when it reads text (the text
 * reader's screens answer it).
 */
public interface TextReader {
    boolean isTextReader();
}
