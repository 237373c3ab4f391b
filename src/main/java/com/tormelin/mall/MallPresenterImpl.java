/*
 * Loads the mall home (3604) and then pages of goods (3607), either for the home list or for the
 * chosen category and sort, and passes the results to the view. loadData pulls the home; on
 * success with categories it resets the home list and calls loadMoreGoods for page 1. setCategory
 * clears the sort, and loadCategoryGoods resets the category page, shows the sort types and loads
 * page 1. A page counter advances only when its page arrives, so a failed load retries the same
 * page number. onDestroy releases the shared puller.
 */
package com.tormelin.mall;

import android.text.TextUtils;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall centre presenter: the mall home (3604) and pages of goods (3607) for the home (recommend
 * id 0) or a chosen category and sort.
 */
public class MallPresenterImpl implements MallPresenter {
    /**
     * These action codes go both into NetWriter.url and to the puller.
     */
    public static final int CODE_HOME = 3604;
    public static final int CODE_GOODS = 3607;

    private final MallView view;
    private final DataPuller puller = new DataPuller();
    /**
     * Platform sent with every request, 4 until setSourcePlatform changes it.
     */
    private int sourcePlatform = 4;
    private ProtocolData.Category category;
    private ProtocolData.SortType sortType;
    /**
     * Home goods build up across pages and are cleared only when the home loads again.
     */
    private final List<GoodsItem> homeGoods = new ArrayList<>();
    /**
     * These hold the last page loaded; 0 means none yet.
     */
    private int homePage;
    private int categoryPage;

    public MallPresenterImpl(MallView view) {
        this.view = view;
    }

    @Override
    public void setSourcePlatform(int sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
    }

    @Override
    public void loadData() {
        String url = new NetWriter().append("platform", sourcePlatform).url(CODE_HOME);
        puller.pull(CacheType.ACT, CODE_HOME, url, ProtocolData.Response_3604.class, null, null,
                new PullCallback<ProtocolData.Response_3604>() {
                    @Override
                    public void onPulled(int id, ProtocolData.Response_3604 response, DataState state) {
                        // resultState 10000 is success; any other result stops refreshing and
                        // shows the server's message when it has one.
                        if (response == null || response.resultState != 10000) {
                            view.setRefreshing(false);
                            if (response != null && !TextUtils.isEmpty(response.errMsg)) {
                                view.showMessage(response.errMsg);
                            }
                            return;
                        }
                        // A home without categories shows nothing and loads no goods.
                        if (response.categorys == null || response.categorys.isEmpty()) {
                            view.setRefreshing(false);
                            return;
                        }
                        view.showMallData(response);
                        // Clearing the list and the counter first makes loadMoreGoods fetch page 1
                        // again.
                        homeGoods.clear();
                        homePage = 0;
                        loadMoreGoods();
                    }

                    @Override
                    public void onError(int id, int errorCode, DataState state) {
                        view.setRefreshing(false);
                        view.showErrorMessage(errorCode);
                    }
                }, true);
    }

    @Override
    public void loadMoreGoods() {
        // The counter is set only on success, so after a failure the next call asks for the same
        // page.
        final int page = homePage + 1;
        pullGoods(0, null, page, new PullCallback<ProtocolData.Response_3607>() {
            @Override
            public void onPulled(int id, ProtocolData.Response_3607 response, DataState state) {
                // A response without a goods list counts as a failure.
                if (response == null || response.resultState != 10000 || response.shopGoodsItem == null) {
                    view.setRefreshing(false);
                    return;
                }
                homePage = page;
                for (ProtocolData.ShopGoods goods : response.shopGoodsItem) {
                    GoodsItem item = new GoodsItem();
                    item.goods = goods;
                    homeGoods.add(item);
                }
                // The view gets a copy, so later pages added here do not change a list it already
                // holds.
                view.showGoodsList(new ArrayList<>(homeGoods));
                // Passes true while more pages remain: with pageNum 3, page 2 gives true and page
                // 3 gives false.
                view.setRefreshing(hasMore(response, page));
            }

            @Override
            public void onError(int id, int errorCode, DataState state) {
                view.setRefreshing(false);
            }
        });
    }

    @Override
    public void setCategory(ProtocolData.Category category) {
        this.category = category;
        // A new category drops the old sort, so its first load sends no sorttype.
        this.sortType = null;
    }

    @Override
    public void setSortType(ProtocolData.SortType sortType) {
        this.sortType = sortType;
    }

    @Override
    public void loadCategoryGoods() {
        // Reset so that the call below asks for page 1.
        categoryPage = 0;
        if (category != null) {
            view.showSortTypes(category.sortTypeContents, sortType);
        }
        loadMoreCategoryGoods();
    }

    @Override
    public void loadMoreCategoryGoods() {
        // Without a category, nothing loads.
        if (category == null) {
            return;
        }
        final int page = categoryPage + 1;
        pullGoods(category.recommendId, sortType, page, new PullCallback<ProtocolData.Response_3607>() {
            @Override
            public void onPulled(int id, ProtocolData.Response_3607 response, DataState state) {
                if (response == null || response.resultState != 10000 || response.shopGoodsItem == null) {
                    view.setCategoryRefreshing(false);
                    return;
                }
                categoryPage = page;
                // A missing pageinfo is filled in with this page as the last one, so hasMore
                // returns false and the view still gets page numbers.
                if (response.pageinfo == null) {
                    response.pageinfo = new com.tormelin.netprotocol.BaseNdData.Pagination();
                    response.pageinfo.pageIndex = page;
                    response.pageinfo.pageNum = page;
                }
                view.showGoodsPage(response);
                view.setCategoryRefreshing(hasMore(response, page));
            }

            @Override
            public void onError(int id, int errorCode, DataState state) {
                view.setCategoryRefreshing(false);
            }
        });
    }

    private void pullGoods(int recommendId, ProtocolData.SortType sort, int page,
                           PullCallback<ProtocolData.Response_3607> callback) {
        // Recommend id 0 asks for the home goods.
        NetWriter writer = new NetWriter().append("platform", sourcePlatform).append("recommendid", recommendId)
                .append("pageindex", page);
        // sorttype is sent only when a sort was chosen.
        if (sort != null) {
            writer.append("sorttype", sort.sortId);
        }
        String url = writer.url(CODE_GOODS);
        puller.pull(CacheType.ACT, CODE_GOODS, url, ProtocolData.Response_3607.class, null, null, callback, true);
    }

    private static boolean hasMore(ProtocolData.Response_3607 response, int page) {
        // With no pageinfo there is no next page.
        return response.pageinfo != null && page < response.pageinfo.pageNum;
    }

    @Override
    public void onDestroy() {
        puller.destroy();
    }
}
