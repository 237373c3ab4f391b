package com.tormelin.bookread.text.menu;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.R;

/**
 * A panel of the reader's menu (header, top list, bottom bar, settings), inflated from its ViewStub
 * on first show (with the panel's layout when the stub names none) and painted for day or night.
 */
abstract class ReadMenuPanel {

    private final ViewStub stub;
    private final int layout;

    /** The inflated panel; null until the first show. */
    View contentView;

    boolean isDayMode = true;

    ReadMenuPanel(ViewStub stub, int layout) {
        this.stub = stub;
        this.layout = layout;
    }

    /** Finds the panel's views and sets their listeners, once, right after the inflate. */
    abstract void bindViews();

    /** Shows the panel's state and mode. */
    abstract void refresh();

    private void ensureInflated() {
        if (contentView != null || stub == null) {
            return;
        }
        if (stub.getLayoutResource() == 0) {
            stub.setLayoutResource(layout);
        }
        contentView = stub.inflate();
        // The panel keeps its own touches from reaching the page below.
        contentView.setClickable(true);
        bindViews();
        refresh();
    }

    /** Paints the panel's background for the mode and returns the mode's text colour. */
    int paintBackground() {
        contentView.setBackgroundResource(isDayMode ? R.color.read_menu_bg_day : R.color.read_menu_bg_night);
        return contentView.getResources().getColor(isDayMode ? R.color.read_menu_text_day : R.color.read_menu_text_night);
    }

    /** The parameter is true for day mode, false for night mode. */
    public void setNightMode(boolean isDayMode) {
        this.isDayMode = isDayMode;
        refresh();
    }

    public void hide() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            ensureInflated();
        }
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }
}
