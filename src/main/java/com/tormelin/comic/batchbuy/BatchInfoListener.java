/*
 * First stage of the batch purchase. Once the chapter list arrives, it asks for the 20002 answer
 * of one chapter, shows that answer's offers in a list dialog and hands the tapped offer to the
 * screen to buy. The tapped offer stays in chosen, where the purchase answer's listener reads it.
 * Each failure path goes through close, which shows a toast and finishes the screen.
 */
package com.tormelin.comic.batchbuy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.data.ProtocolAction;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic's chapters (117) came: the batch offers of the chapter to start from (its purchase
 * answer, 20002, lists them) are shown to pick one; the pick is bought (20023). No chapter or no
 * offer closes the screen with the reason.
 */
class BatchInfoListener implements PullListener<ProtocolData.Response_117> {
    private final ComicBatChActivity activity;
    /** The offer picked, for the download that follows its purchase. */
    ProtocolData.MulityWMLInfo chosen;

    BatchInfoListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(ProtocolData.Response_117 result) {
        // The waiting indicator is hidden before the finishing check, so it goes away even when
        // the screen is already closing.
        activity.hideWaiting();
        if (activity.isFinishing()) {
            return;
        }
        // An empty chapter list counts as a failure. errMsg may be null here, and close turns that
        // into the connection error.
        if (result == null || result.resultState != 10000 || result.Pandanotes == null || result.Pandanotes.isEmpty()) {
            close(result != null ? result.errMsg : null);
            return;
        }
        // With no chapter given to the screen, the first chapter of the returned list is the
        // starting point.
        String start = activity.chapterId;
        if (TextUtils.isEmpty(start)) {
            start = result.Pandanotes.get(0).Id;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", activity.bookId);
        writer.append("ChapterId", start);
        // A separate nested listener handles the 20002 answer; chosen stays unset until the user
        // taps an offer.
        activity.netRequest.request(ProtocolAction.ACT, 20002, writer.url(20002), ProtocolData.BuyResponse.class, null, null,
                new PullListener<ProtocolData.BuyResponse>() {
                    @Override
                    public void complete(ProtocolData.BuyResponse buy) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // No offers ends the screen. A non-success state shows the server's
                        // message, while a null answer or a success with an empty list shows the
                        // "none" text.
                        if (buy == null || buy.pandaMulityWMLInfoList == null || buy.pandaMulityWMLInfoList.isEmpty()) {
                            close(buy != null && buy.resultState != 10000 ? buy.errMsg : activity.getString(R.string.comic_batch_none));
                            return;
                        }
                        showOffers(buy.pandaMulityWMLInfoList);
                    }

                    @Override
                    public void error(int requestCode, int errorCode, String message) {
                        close(message);
                    }
                }, true);
    }

    /**
     * Each offer becomes one dialog row in the same order, so the tapped index maps straight back
     * into offers.
     */
    private void showOffers(final List<ProtocolData.MulityWMLInfo> offers) {
        List<String> names = new ArrayList<>();
        for (ProtocolData.MulityWMLInfo info : offers) {
            // The name alone when value is empty, else name and value joined by two spaces, e.g.
            // "10 chapters" and "90" give "10 chapters  90".
            names.add(TextUtils.isEmpty(info.value) ? info.name : info.name + "  " + info.value);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.comic_batch_title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // chosen must be set before requestBatchBuy so the purchase answer can
                        // read the offer's name, href and price.
                        chosen = offers.get(which);
                        activity.requestBatchBuy(chosen);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A null or empty message falls back to the connection error text; the screen always finishes
     * afterwards.
     */
    private void close(String message) {
        Toast.makeText(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.net_connect_error) : message,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Failure of the 117 request itself; the indicator is hidden here too because complete is not
     * called.
     */
    @Override
    public void error(int requestCode, int errorCode, String message) {
        activity.hideWaiting();
        close(message);
    }
}
