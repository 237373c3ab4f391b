/*
 * Passed by NextPageLoader to StyleUtils.showConfirmDialog for a state-1 result; onPulled then
 * builds the buy dialog. It creates the four listeners, resets the temporary no-hint flag, and
 * works out the book id and a resource type from the launching intent's URL. It then replaces any
 * open dialog and clears the waiting state. The listeners share this object to reach the loader,
 * its viewer and the buy result.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

class PullResultCallback implements PullCallback<ProtocolData.Response_10011> {
    final NextPageLoader loader;
    final ChapterBuyResult buyResult;

    PullResultCallback(NextPageLoader loader, ChapterBuyResult buyResult) {
        this.loader = loader;
        this.buyResult = buyResult;
    }

    @Override
    public void onPulled(int i, ProtocolData.Response_10011 response, DataState dataState) {
        ToggleCallback toggle = new ToggleCallback(this);
        DismissCallback dismiss = new DismissCallback(this);
        // The confirm listener is also kept on the viewer as bottomMenu; DismissCallback sets it
        // back to null.
        loader.viewer.bottomMenu = dismiss;
        CancelCallback cancel = new CancelCallback(this);
        TagClickListener tagClick = new TagClickListener(this);
        AppHelper.setPurchaseNoHintTmp(false);
        String url = loader.viewer.getIntent() != null ? loader.viewer.getIntent().getStringExtra("key_primeval_url") : null;
        url = AppHelper.wrapJsCall(url);
        String bookId = loader.viewer.bookId;
        // An empty bookId is resolved from the wrapped URL instead.
        if (TextUtils.isEmpty(bookId))
            bookId = loader.viewer.resolveBookPath(url);
        int resType;
        // Matching is case-insensitive and checks restype=5 first; for example "...&ResType=8"
        // lowers to "...&restype=8" and gives 8, while a null, empty or unmatched URL gives -1.
        if (url == null || url.equals("")) {
            resType = -1;
        } else {
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl.contains("restype=5"))
                resType = 5;
            else if (lowerCaseUrl.contains("restype=8")) {
                resType = 8;
            } else
                resType = -1;
        }

        if (loader.viewer.deleteDialog != null)
            loader.viewer.deleteDialog.dismiss();
        // buyResult and its read config are dereferenced without checks, so both must be non-null
        // here.
        loader.viewer.deleteDialog = BatchBuyDialogs.showSimpleBuyDialog(loader.viewer, buyResult.getPayUrl(), toggle, dismiss, cancel, tagClick, loader.viewer.dataPuller, bookId,
                resType, response.isAutoPandaMulityWML, buyResult.isSubscribed(), buyResult.getReadConfig().getStatUrl(), buyResult.getReadConfig().getExtraInfo());
        loader.viewer.hideWaiting();
        if (loader.viewer.textDraw != null)
            loader.viewer.textDraw.setWaiting(false);
    }


    @Override
    public void onError(int taskId, int errorCode, DataState dataState) {

    }
}
