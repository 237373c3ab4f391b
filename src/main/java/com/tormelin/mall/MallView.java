package com.tormelin.mall;

import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/** The mall centre screen. */
public interface MallView extends MvpView {
    /** The mall home (3604): categories, search hint, tip. */
    void showMallData(ProtocolData.Response_3604 response);

    /** Goods of the mall home, all pages loaded so far. */
    void showGoodsList(List<GoodsItem> items);

    void showCategories(List<ProtocolData.Category> items, ProtocolData.Category current);

    /** One page of goods of the chosen category (3607). */
    void showGoodsPage(ProtocolData.Response_3607 response);

    void showSortTypes(List<ProtocolData.SortType> sortTypes, ProtocolData.SortType sortId);

    void setResultOk();

    /** true: more home goods can be loaded; false: the last page is shown. */
    void setRefreshing(boolean refreshing);

    /** Same for the category goods. */
    void setCategoryRefreshing(boolean refreshing);
}
