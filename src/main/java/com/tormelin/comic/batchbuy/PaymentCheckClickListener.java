package com.tormelin.comic.batchbuy;

import android.view.View;

/** The batch-payment box of the download prompt: a tap turns it on or off. */
class PaymentCheckClickListener implements View.OnClickListener {
    private final ComicBatChActivity activity;

    PaymentCheckClickListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
