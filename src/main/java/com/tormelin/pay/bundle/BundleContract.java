package com.tormelin.pay.bundle;

import com.tormelin.mvp.BaseView;
import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The coin bundle page: the presenter loads the bundles (3708) for a book and page source.
 */
public interface BundleContract {

    interface BundlePresenter extends IPresenter {
        void loadData(String bookId, String pageSource, boolean showWaiting);
    }

    interface BundleView extends BaseView {
        void showData(ProtocolData.Response_3708 data);
    }
}
