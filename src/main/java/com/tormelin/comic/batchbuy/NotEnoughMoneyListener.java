package com.tormelin.comic.batchbuy;

import com.tormelin.zone.handler.ResultMessageHandler;

/** Too few coins for the batch: whatever the user does with the offer, the batch screen closes. */
class NotEnoughMoneyListener implements ResultMessageHandler.Listener {
    private final ComicBatChActivity activity;

    NotEnoughMoneyListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHandled(boolean recharge) {
        activity.finish();
    }
}
