/*
 * Builds the 3708 request from the book id and page source, pulls it with a DataPuller and reports
 * the outcome to the view. The waiting indicator is hidden on every outcome. A response whose
 * resultState is 10000 goes to showData; anything else goes to showErrorMessage. It keeps no
 * model, so createModel gives null.
 */
package com.tormelin.pay.bundle;

import android.text.TextUtils;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Loads the coin bundles (3708); a 10000 answer is shown, an error is shown as such.
 */
public class BundlePresenterImpl extends BasePresenter<BundleContract.BundleView, Object>
        implements BundleContract.BundlePresenter {

    private final DataPuller puller = new DataPuller();

    public BundlePresenterImpl(BundleContract.BundleView view) {
        super(view);
    }

    @Override
    public Object createModel() {
        return null;
    }

    @Override
    public void loadData(String bookId, String pageSource, final boolean showWaiting) {
        if (showWaiting) {
            getView().showWaiting();
        }
        NetWriter netWriter = new NetWriter();
        // Empty or null parameters are left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(bookId)) {
            netWriter.append("BookId", bookId);
        }
        if (!TextUtils.isEmpty(pageSource)) {
            netWriter.append("PageSource", pageSource);
        }
        puller.pull(CacheType.ACT, 3708, netWriter.url(3708), ProtocolData.Response_3708.class, null, null,
                new PullCallback<ProtocolData.Response_3708>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.Response_3708 response, DataState state) {
                        // hideWaiting runs even when loadData was called with showWaiting false.
                        getView().hideWaiting();
                        if (response != null && response.resultState == 10000) {
                            getView().showData(response);
                        } else {
                            // A null response reports -1; any other response reports its own
                            // state, so a response with state 2 is reported as 2.
                            getView().showErrorMessage(response == null ? -1 : response.resultState);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                        getView().hideWaiting();
                        // Transport errors pass their own error code to the same error display.
                        getView().showErrorMessage(errorCode);
                    }
                }, true);
    }
}
