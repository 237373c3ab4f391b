/*
 * Handles the answer to the purchase of the offer picked on the batch screen. The offer is read
 * from the screen's chapter-list listener, and the result state decides between the download
 * prompt, the coin-shop offer and closing the screen.
 */
package com.tormelin.comic.batchbuy;

import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The batch purchase (20023) answered: bought offers the download of the chapters; too few coins
 * (10011) offers the coin shop; any other refusal closes with the server's message.
 */
class BatchBuyListener implements PullListener<ProtocolData.Response_20023> {
    /**
     * Any state other than 10000 and this one counts as a plain refusal.
     */
    static final int NOT_ENOUGH_MONEY = 10011;

    private final ComicBatChActivity activity;

    BatchBuyListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(ProtocolData.Response_20023 result) {
        // The answer can arrive after the screen started closing; nothing is shown then.
        if (activity.isFinishing()) {
            return;
        }
        // The cast relies on responseCallback being the BatchInfoListener that showed the offers;
        // its chosen field is set when an offer is tapped.
        ProtocolData.MulityWMLInfo chosen = ((BatchInfoListener) activity.responseCallback).chosen;
        if (result != null && result.resultState == 10000 && chosen != null) {
            activity.showBatchDownloadDialog(activity.getString(R.string.comic_batch_bought, chosen.name), chosen.href);
            return;
        }
        // The offer's coin price goes to showNotEnoughMoney; the two zeros are passed through as
        // they stand.
        if (result != null && result.resultState == NOT_ENOUGH_MONEY && chosen != null) {
            activity.showNotEnoughMoney(0, 0, chosen.coin);
            return;
        }
        // Also reached when chosen is null, even with a success state.
        Toast.makeText(activity, result != null && !TextUtils.isEmpty(result.errMsg) ? result.errMsg
                : activity.getString(R.string.net_connect_error), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Request failures ignore the given message and always show the connection error.
     */
    @Override
    public void error(int requestCode, int errorCode, String message) {
        Toast.makeText(activity, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
