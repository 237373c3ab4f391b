package com.tormelin.comic;

import com.tormelin.comicreader.TouchHandler;

/**
 * Taps on the scrolling comic list: the middle opens the menu, the upper third goes back a
 * screen, the rest forward (as the list's click listener decides).
 */
class ListViewListener implements TouchHandler.Listener {
    private final ComicExpandableListView listView;

    ListViewListener(ComicExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onTap(int x, int y) {
        if (listView.clickListener == null) {
            return;
        }
        if (listView.isCenterArea(x, y)) {
            listView.clickListener.onCenterClick();
        } else if (y < listView.getHeight() / 3) {
            listView.clickListener.onPreviousClick();
        } else {
            listView.clickListener.onNextClick();
        }
    }
}
