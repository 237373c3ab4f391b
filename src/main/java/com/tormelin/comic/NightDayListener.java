package com.tormelin.comic;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** Day/night: the page views are redrawn in the new mode. */
class NightDayListener implements CartoonReadMenu.ChangeNightDayListener {
    private final NewComicActivity activity;

    NightDayListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNightDayChanged(boolean night) {
        activity.comicView.invalidate();
        activity.listView.invalidate();
    }
}
