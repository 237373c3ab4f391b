package com.tormelin.bookread.text.textpanel;

/**
 * A holder whose foreground (selection mask, text colours) follows a state that can change after
 * it was bound.
 */
public interface ForegroundUpdater {

    void updateForeground();
}
