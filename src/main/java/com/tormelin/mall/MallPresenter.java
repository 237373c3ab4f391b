package com.tormelin.mall;

import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;

/** Presenter of the mall centre. */
public interface MallPresenter extends MvpPresenter {
    void setSourcePlatform(int sourcePlatform);

    /** The mall home and the first page of its goods. */
    void loadData();

    /** Next page of the home goods. */
    void loadMoreGoods();

    void setCategory(ProtocolData.Category category);

    void setSortType(ProtocolData.SortType sortType);

    /** First page of the goods of the chosen category and sort. */
    void loadCategoryGoods();

    /** Next page of the category goods. */
    void loadMoreCategoryGoods();
}
