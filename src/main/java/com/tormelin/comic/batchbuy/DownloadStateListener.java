package com.tormelin.comic.batchbuy;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The download of the bought chapters (20024) answered: the open reader is told to load them again
 * and the screen closes with RESULT_OK; a refusal closes with the server's message.
 */
class DownloadStateListener implements PullListener<ProtocolData.Response_20024> {
    private final ComicBatChActivity activity;

    DownloadStateListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(ProtocolData.Response_20024 result) {
        if (result != null && result.resultState == 10000) {
            ComicBatchBuyReceiver.sendRefreshBroadcast(activity, activity.bookId);
            activity.setResult(Activity.RESULT_OK);
        } else {
            Toast.makeText(activity, result != null && !TextUtils.isEmpty(result.errMsg) ? result.errMsg
                    : activity.getString(R.string.net_connect_error), Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    @Override
    public void error(int requestCode, int errorCode, String message) {
        Toast.makeText(activity, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
