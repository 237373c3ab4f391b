/*
 * Pages through the rebate list with category and pageIndex as shared state. selectCategory and
 * loadRebates reset to page 1, and loadMore asks for the page after the last one received.
 * pageIndex moves only when an answer arrives, so a loadMore that gets no answer asks for the same
 * page again next time.
 */
package com.tormelin.mall.rebate;

import android.app.Activity;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.ViewPullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Requests 3609 (rebate summary and orders) for the chosen category and page. Rules open the
 * rebate tips page.
 */
public class RebatePresenterImpl implements RebatePresenter {
    public static final int CODE_REBATES = 3609;
    private static final int PAGE_SIZE = 20;

    private final RebateView view;
    private final DataPuller puller = new DataPuller();
    /**
     * Stays -1 until selectCategory is called, and is sent as the type parameter of every request.
     */
    private int category = -1;
    private int pageIndex = 1;

    public RebatePresenterImpl(RebateView view) {
        this.view = view;
    }

    @Override
    public void loadRebates() {
        pageIndex = 1;
        load(pageIndex);
    }

    @Override
    public void loadMore() {
        load(pageIndex + 1);
    }

    private void load(final int page) {
        view.showWaiting();
        String url = new NetWriter().append("type", category).append("pageindex", page)
                .append("pagesize", PAGE_SIZE).url(CODE_REBATES);
        puller.pull(CacheType.ACT, CODE_REBATES, url, ProtocolData.Response_3609.class, null, null,
                new ViewPullCallback<ProtocolData.Response_3609>(view) {
                    @Override
                    protected void onDataReceived(ProtocolData.Response_3609 result) {
                        // Set here rather than when the request starts, so the page counter
                        // follows what the view has actually been given.
                        pageIndex = page;
                        if (result.pageinfo == null) {
                            // A missing pageinfo is filled from the requested page, e.g. page 3
                            // gives pageIndex 3 and pageNum 3, so showSummary is not handed a null
                            // pageinfo.
                            result.pageinfo = new com.tormelin.netprotocol.BaseNdData.Pagination();
                            result.pageinfo.pageIndex = pageIndex;
                            result.pageinfo.pageNum = pageIndex;
                        }
                        view.showSummary(result);
                    }
                }, true);
    }

    @Override
    public void loadRules() {
        // Nothing opens when the view's context is not an Activity.
        if (view.getContext() instanceof Activity) {
            RebateTipActivity.start((Activity) view.getContext());
        }
    }

    @Override
    public void selectCategory(int index) {
        category = index;
        loadRebates();
    }
}
