/*
 * Handles the web reader's pop-up: only the share item acts, sending the menu title and the
 * current page url as plain text. The menu is hidden after any item.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/** The "more" pop-up of the web reader: sharing the page's address. */
class CartoonPopItemListener implements CartoonReadMenu.PopItemListener {
    private final CartoonWebReadActivity activity;

    CartoonPopItemListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopItemClick(int item) {
        if (item == CartoonReadMenu.POP_SHARE) {
            android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
            send.setType("text/plain");
            // The shared text is the menu title, a space, then the page url, and the chooser is
            // titled with the same menu title.
            send.putExtra(android.content.Intent.EXTRA_TEXT, activity.menu.getTitleText() + " " + activity.webView.getUrl());
            activity.startActivity(android.content.Intent.createChooser(send, activity.menu.getTitleText()));
        }
        // Runs for every item, including ones with no action.
        activity.menu.hide();
    }
}
