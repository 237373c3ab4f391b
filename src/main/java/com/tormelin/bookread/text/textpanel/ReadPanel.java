package com.tormelin.bookread.text.textpanel;

/**
 * A panel the reader screen lays over the text (menus, settings, search). The screen keeps the
 * one that is open.
 */
public interface ReadPanel {
}
