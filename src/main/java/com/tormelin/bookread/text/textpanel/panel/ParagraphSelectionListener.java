package com.tormelin.bookread.text.textpanel.panel;

/**
 * Told when the page layout changed (time to refresh the clock and status line) and when the
 * battery level changed (0..1).
 */
public interface ParagraphSelectionListener {

    void onLayoutChanged();

    void onBatteryChanged(float battery);
}
