/*
 * Mall home screen with a horizontal category strip above two alternative panels: the home goods
 * list when the header is expanded, and a chosen category's goods with its sort row when it is
 * collapsed. setContentView triggers onContentChanged, which binds the views and layout managers,
 * so onCreate can then wire adapters and listeners to them. The MallPresenter loads data and
 * answers through the MallView methods (showMallData, showGoodsPage, showSortTypes and the
 * refreshing setters), while clicks, pulls and tab choices call back into the presenter.
 * setHeaderExpanded switches panels and header styling, and reports the header color to a
 * MallParentHost parent; that color is re-sent on each resume.
 */
package com.tormelin.mall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mall.search.MallSearchActivity;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.BackgroundCompat;
import com.tormelin.util.DensityUtil;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.BackgroundDrawables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MallCenterActivity extends BaseMvpActivity implements View.OnClickListener, MallView {

    public static final String EXTRA_TASK_ID = "KEY_TASK_ID";
    public static final String EXTRA_LIMIT_TIME = "KEY_LIMIT_TIME";

    /**
     * 商城大分类
     */
    RecyclerView shopCategoryView;
    TextView searchEdit;
    /**
     * 商城顶部分类
     */
    GridView allCategoryGrid;

    SortTypeAdapter categoryAdapter;

    View searchPanel;
    Drawable searchDrawable;
    Drawable whiteDrawable;
    Drawable grayDrawable;
    /**
     * 全部分类面板
     */
    View allCategoryPanel;

    NavigationBar navigationBar;
    ShopItemAdapter goodsAdapter;
    ShopCategoryAdapter shopCategoryAdapter;

    RecyclerView goodsList;
    /**
     * 大分类商品
     */
    RecyclerView categoryGoodList;
    /**
     * 普通商城面板
     */
    private SmartRefreshLayout goodRefreshLayout;
    /**
     * 大分类面板
     */
    View categoryGoodPanel;
    /**
     * 大分类下排序
     */
    private GridView sortGrid;

    View gridBannersPanel;
    private ShopItemAdapter categoryGoodAdapter;
    private SmartRefreshLayout categoryGoodRefreshLayout;
    private View allCategoryTitle;
    private AllCategoryAdapter sortAdapter;
    ImageView categoryMenuIcon;

    View headBackground;
    /**
     * Holds the last color set by setHeaderExpanded, so onResume can send it again to a
     * MallParentHost parent.
     */
    private int headerColor = Color.parseColor("#c13a2e");

    TextView searchButton;
    TextView rewardFloatView;
    /**
     * Starts at 4 and is replaced in onCreate by the KEY_SOURCE_PLATFORM extra, whose default is
     * also 4. The value then goes to the presenter, ShopItemListener and the search screen.
     */
    private int sourcePlatform = 4;

    String taskId;

    int limitTime;

    AsyncTask<Void, Integer, Void> exitTask;

    /**
     * Collects category goods across pages; showGoodsPage clears it when a page index of 1 or
     * lower arrives.
     */
    private final List<GoodsItem> categoryGoods = new ArrayList<>();

    /**
     * Tip dialog runnable posted on navigationBar. It is kept so it can be removed before a new
     * one is posted, and again in onDestroy.
     */
    private Runnable tipCallback;

    /**
     * Delegates to createPresenter, which builds a MallPresenterImpl bound to this view.
     */
    protected MvpPresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which assigns navigationBar and the other view
        // fields used below, so it must come first.
        setContentView(R.layout.activity_mall_center);

        // Task id and limit time are read from the intent only on a fresh start, not when the
        // activity is recreated from saved state.
        if (savedInstanceState == null) {
            taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
            limitTime = getIntent().getIntExtra(EXTRA_LIMIT_TIME, 0);
        }

        // Read on every creation, unlike the task extras above.
        sourcePlatform = getIntent().getIntExtra("KEY_SOURCE_PLATFORM", 4);
        ((MallPresenter) getPresenter()).setSourcePlatform(sourcePlatform);

        navigationBar.setTitleColorRes(R.color.navigationview_text_color_right_up);
        navigationBar.setUpLeftBg(R.drawable.btn_topbar_back_layer_selector);
        navigationBar.setRightText(ResourceUtil.getString(R.string.title_my_rebate));
        navigationBar.setUpRightViewTextColorRes(R.color.navigationview_text_color_right_up);
        navigationBar.setUpRightListener(new MallTitleClickListener(this));
        navigationBar.setVisibility(isHideNavigationBar() ? View.GONE : View.VISIBLE);

        shopCategoryAdapter = new ShopCategoryAdapter(this);
        shopCategoryAdapter.setExpanded(true);
        shopCategoryView.setAdapter(shopCategoryAdapter);

        goodsAdapter = new ShopItemAdapter(this);
        goodsList.setAdapter(goodsAdapter);

        categoryGoodAdapter = new ShopItemAdapter(this);
        categoryGoodList.setAdapter(categoryGoodAdapter);

        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        categoryAdapter = new SortTypeAdapter(this);
        sortGrid.setAdapter(categoryAdapter);
        sortGrid.setOnItemClickListener(new SortItemClickListener(this));

        sortAdapter = new AllCategoryAdapter(this);
        allCategoryGrid.setAdapter(sortAdapter);
        allCategoryGrid.setOnItemClickListener(new AllCategoryItemClickListener(this));

        // One listener serves both goods adapters, so a card in either panel opens the detail
        // screen with request code 78.
        ShopItemListener itemListener = new ShopItemListener(this, sourcePlatform);
        goodsAdapter.setItemListener(itemListener);
        categoryGoodAdapter.setItemListener(itemListener);

        shopCategoryAdapter.setItemClickListener(new CategorySelectListener(this));

        goodRefreshLayout.setEnableLoadMore(true);
        goodRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        goodRefreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));

        categoryGoodRefreshLayout.setEnableLoadMore(true);
        // The category panel gets only a load-more listener; no pull-to-refresh listener is set
        // for it here.
        categoryGoodRefreshLayout.setOnLoadMoreListener(new CategoryGoodRefreshListener(this));

        GoodsScrollListener listener = new GoodsScrollListener(this);
        goodsList.addOnScrollListener(listener);
        categoryGoodList.addOnScrollListener(listener);

        // Starts in the home layout, with the home goods visible and the category panel hidden.
        setHeaderExpanded(true);

        // Data loads here only when the activity has no parent activity. When it is embedded,
        // nothing loads here, and reloadData is the public entry that starts loading.
        if (this.getParent() == null) {
            ((MallPresenter) getPresenter()).loadData();
        }
    }

    @Override
    public void reloadData() {
        ((MallPresenter) getPresenter()).loadData();
    }

    /**
     * Switches to a category chosen from a tab or from the all-category menu. indexOf returns 0
     * for the first category, which restores the home layout. Any other index, including -1 when
     * the category is not in the tab list, collapses the header and shows the category panel.
     */
    private void showCategory(ProtocolData.Category category) {
        int position = shopCategoryAdapter.getItems().indexOf(category);
        shopCategoryAdapter.setSelected(category);
        // The sort row gets the category's own sort types at once, before any server reply
        // arrives.
        categoryAdapter.setDataArray(category.sortTypeContents);

        shopCategoryAdapter.notifyDataSetChanged();

        setHeaderExpanded(position == 0);

        // A recommendId of 0 switches the layout without asking the presenter for any goods.
        if (category.recommendId != 0) {
            ((MallPresenter) getPresenter()).setCategory(category);
            ((MallPresenter) getPresenter()).loadCategoryGoods();
        }
    }

    /**
     * When expanded, the bar opacity is 0, the header uses the solid color and the home goods
     * show, and the search button is filled with white text on a white panel. When collapsed, the
     * bar opacity is 1, the header is transparent, the category panel shows, and the button is
     * plain with text color 1 on a gray panel.
     */
    private void setHeaderExpanded(boolean expand) {
        navigationBar.setBarOpaque(expand ? 0f : 1f, true);
        final int color = expand ? Color.parseColor("#c13a2e") : Color.TRANSPARENT;
        headBackground.setBackgroundColor(color);
        shopCategoryAdapter.setExpanded(expand);

        goodRefreshLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
        categoryGoodPanel.setVisibility(expand ? View.GONE : View.VISIBLE);
        categoryMenuIcon.setImageResource(expand ? R.drawable.icon_mall_menu_expand_light : R.drawable.icon_mall_menu_expand);

        BackgroundCompat.setBackground(searchButton, expand ? searchDrawable : null);

        searchButton.setTextColor(expand ? Color.WHITE : ResourceUtil.getColor(R.color.uniform_text_1));
        // Re-measures and redraws the button after its background and text color change.
        searchButton.requestLayout();
        searchButton.invalidate();

        BackgroundCompat.setBackground(searchPanel, expand ? whiteDrawable : grayDrawable);

        headerColor = color;

        // Only a MallParentHost parent is told the new color; any other parent, or no parent, gets
        // nothing.
        if (this.getParent() instanceof MallParentHost) {
            ((MallParentHost) this.getParent()).onHeaderColorChanged(color);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the last header color on every resume, not only when the color changes.
        if (this.getParent() instanceof MallParentHost) {
            ((MallParentHost) this.getParent()).onHeaderColorChanged(headerColor);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs inside setContentView during onCreate, so every field bound here is ready before
        // onCreate continues.
        sortGrid = findViewById(R.id.sort_grid);
        categoryGoodRefreshLayout = findViewById(R.id.category_good_refreshLayout);
        // Auto load-more is off, so the category list fetches its next page only when the user
        // pulls up.
        categoryGoodRefreshLayout.setEnableAutoLoadMore(false);

        goodRefreshLayout = findViewById(R.id.good_refresh_layout);
        rewardFloatView = findViewById(R.id.reward_float_view);
        categoryGoodPanel = findViewById(R.id.panel_category_good);

        navigationBar = findViewById(R.id.navigation_bar);

        searchEdit = findViewById(R.id.edit_search);
        categoryMenuIcon = findViewById(R.id.category_menu);
        gridBannersPanel = findViewById(R.id.panel_grid_banners);

        categoryMenuIcon.setOnClickListener(this);

        allCategoryTitle = findViewById(R.id.title_all_category);
        allCategoryTitle.setOnClickListener(this);

        searchButton = findViewById(R.id.btn_search);
        searchPanel = findViewById(R.id.panel_search);

        // The search button's rounded background uses the same color as the expanded header. The
        // white and gray backgrounds are the two states of the search panel.
        searchDrawable = BackgroundDrawables.createRoundRect(this, Color.parseColor("#c13a2e"), 0, 0, DensityUtil.dipToPx(16.5f));
        whiteDrawable = BackgroundDrawables.createRoundRect(this, Color.WHITE, 0, 0, DensityUtil.dipToPx(18.5f));
        grayDrawable = BackgroundDrawables.createRoundRect(this, Color.parseColor("#eeeeee"), 0, 0, DensityUtil.dipToPx(18.5f));

        headBackground = findViewById(R.id.bg_mall_center_head);

        allCategoryPanel = findViewById(R.id.panel_all_category);
        allCategoryPanel.setOnClickListener(this);
        allCategoryGrid = findViewById(R.id.list_all_category);

        int radius = DensityUtil.dipToPx(16f);
        // Only the last four of the eight radius entries carry the 16dp radius; the first four are
        // 0. The grid shows four categories per row.
        BackgroundCompat.setBackground(allCategoryGrid, BackgroundDrawables.createCornerRect(this, Color.WHITE, 0, 0, new float[]{0, 0, 0, 0, radius, radius, radius, radius}));
        allCategoryGrid.setNumColumns(4);

        goodsList = findViewById(R.id.goods);
        GoodsLayoutManager layoutManager = new GoodsLayoutManager(this, this);
        goodsList.setLayoutManager(layoutManager);

        categoryGoodList = findViewById(R.id.category_good_list);
        categoryGoodList.setLayoutManager(new CategoryGoodLayoutManager(this, this));

        shopCategoryView = findViewById(R.id.shop_category);
        shopCategoryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    protected MallPresenter createPresenter() {
        return new MallPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {

        // The menu icon opens the all-category panel. Tapping the panel backdrop or its title
        // closes it.
        switch (v.getId()) {
            case R.id.category_menu:
                allCategoryPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.panel_all_category:
            case R.id.title_all_category:
                allCategoryPanel.setVisibility(View.GONE);
                break;
            case R.id.edit_search:
            case R.id.btn_search:
                // The current hint, which showMallData sets to the search tip, becomes the initial
                // keyword, or an empty string when there is no hint. Request code 79 brings the
                // return to onActivityResult.
                CharSequence keyword = searchEdit.getHint();
                MallSearchActivity.start(this, sourcePlatform, keyword == null ? "" : keyword.toString(), 79);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMallData(ProtocolData.Response_3604 response) {
        // Ends a pull-to-refresh that RefreshListener started.
        goodRefreshLayout.finishRefresh();

        searchEdit.setHint(response.searchTip);

        shopCategoryAdapter.setData(response.categorys);
        // Selects the first category, so categorys must not be empty: get(0) throws
        // IndexOutOfBoundsException on an empty list.
        shopCategoryAdapter.setSelected(response.categorys.get(0));

        // The same category list also fills the all-category menu grid.
        sortAdapter.setDataArray(response.categorys);

        onTaskChanged(response.backgroundColor);

        if (response.defaultTip != null && !StringUtils.isEmpty(response.defaultTip.imgUrl)) {
            // Removing the old runnable first means repeated loads leave at most one tip pending.
            // It then runs 500 ms later on the UI thread.
            navigationBar.removeCallbacks(tipCallback);
            tipCallback = new HomeDataCallback(this, response);
            navigationBar.postDelayed(tipCallback, 500);
        }
    }

    @Override
    public void showGoodsList(List<GoodsItem> items) {
        goodsAdapter.setData(items);
    }

    @Override
    public void showCategories(List<ProtocolData.Category> items, ProtocolData.Category current) {
        // Replaces the tab data and always collapses the header, so the category panel shows
        // wherever current sits in the list.
        shopCategoryAdapter.setData(items);
        shopCategoryAdapter.setSelected(current);
        shopCategoryAdapter.notifyDataSetChanged();
        setHeaderExpanded(false);
    }

    @Override
    public void showGoodsPage(ProtocolData.Response_3607 response) {
        categoryGoodRefreshLayout.finishRefresh();

        // Wraps each ShopGoods in a GoodsItem of type TYPE_GOODS.
        List<GoodsItem> items = new ArrayList<>();
        for (ProtocolData.ShopGoods shopGoods : response.shopGoodsItem) {
            GoodsItem item = new GoodsItem();
            item.type = GoodsItem.TYPE_GOODS;
            item.goods = shopGoods;
            items.add(item);
        }

        // A page index of 1 or lower starts a new list. For example, page 1 with 20 goods leaves
        // 20, page 2 with 20 more makes 40, and another page 1 resets to its own items.
        if (response.pageinfo.pageIndex <= 1) {
            categoryGoods.clear();
        }
        categoryGoods.addAll(items);
        // The adapter receives a new list, so later appends to categoryGoods do not change the
        // list passed here.
        categoryGoodAdapter.setData(new ArrayList<>(categoryGoods));

        onTaskChanged(response.backgroundColor);

        // Only a first page scrolls back to the top; appended pages keep the scroll position.
        if (response.pageinfo.pageIndex <= 1) {
            categoryGoodList.smoothScrollToPosition(0);
        }
    }


    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    @Override
    public void showSortTypes(List<ProtocolData.SortType> sortTypes, ProtocolData.SortType sortId) {
        // A null or empty list hides the sort row and leaves the adapter's earlier data in place.
        boolean isHide = sortTypes == null || sortTypes.size() == 0;
        sortGrid.setVisibility(isHide ? View.GONE : View.VISIBLE);
        if (isHide) {
            return;
        }
        categoryAdapter.setDataArray(sortTypes);
        categoryAdapter.setSelectItem(sortId);
        // One column per sort type keeps them all on a single row; for example, 3 types give 3
        // columns.
        sortGrid.setNumColumns(sortTypes.size());
    }

    private void onTaskChanged(String bgColor) {
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tip runnable before the activity is destroyed.
        if (navigationBar != null) {
            navigationBar.removeCallbacks(tipCallback);
        }
        if (exitTask != null) {
            // cancel(true) may interrupt the running task. Any Throwable from cancelling is
            // swallowed, so super.onDestroy always runs.
            try {
                exitTask.cancel(true);
            } catch (Throwable ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void setResultOk() {
        setResultStub(RESULT_OK);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true ends the load-more normally, so the user can pull up again. false ends it and marks
        // that there is no more data, so the layout shows its no-more state.
        if (refreshing) {
            goodRefreshLayout.finishLoadMore();
        } else {
            goodRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void setCategoryRefreshing(boolean refreshing) {
        if (refreshing) {
            categoryGoodRefreshLayout.finishLoadMore();
        } else {
            categoryGoodRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 78, 79 and 80 reload the home only when the returned intent carries
        // KEY_ZERO_BUY_RETURN as true. The header is expanded first, so the home layout shows
        // while loading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 78:
                case 79:
                case 80:
                    if (data != null) {
                        boolean refeshh = data.getBooleanExtra("KEY_ZERO_BUY_RETURN", false);
                        if (refeshh) {
                            setHeaderExpanded(true);
                            ((MallPresenter) getPresenter()).loadData();
                        }
                    }
                    break;
            }
        }
        // Result code 88 is passed on and closes this screen only when it runs standalone. Inside
        // a parent activity, this result is ignored here.
        if (resultCode == 88) {
            if (getParent() == null) {
                setResultStub(88);
                finish();
            }
        }
    }


    /** Title bar right button: My rebates. */
    static class MallTitleClickListener implements View.OnClickListener {
        private final MallCenterActivity activity;

        MallTitleClickListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            com.tormelin.mall.rebate.MyRebateActivity.start(activity);
        }
    }

    /** A sort choice of the category: its goods from the first page. */
    static class SortItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final MallCenterActivity activity;

        SortItemClickListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Marks the tapped sort type, then has the presenter reload the category goods with
            // it.
            ProtocolData.SortType sortType = activity.categoryAdapter.getItem(position);
            activity.categoryAdapter.setSelectItem(sortType);
            MallPresenter presenter = (MallPresenter) activity.getPresenter();
            presenter.setSortType(sortType);
            presenter.loadCategoryGoods();
        }
    }

    /** A category of the category menu: the menu closes and the category shows. */
    static class AllCategoryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final MallCenterActivity activity;

        AllCategoryItemClickListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The menu closes before the switch, whichever category is picked.
            activity.allCategoryPanel.setVisibility(View.GONE);
            activity.showCategory(activity.sortAdapter.getItem(position));
        }
    }

    /** A category tab. */
    static class CategorySelectListener implements ShopCategoryAdapter.OnCategoryClickListener {
        private final MallCenterActivity activity;

        CategorySelectListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCategoryClick(ProtocolData.Category category, int position) {
            activity.showCategory(category);
        }
    }

    /** A goods card: its detail page (request 78). */
    static class ShopItemListener implements ShopItemAdapter.ItemListener {
        private final MallCenterActivity activity;
        private final int sourcePlatform;

        ShopItemListener(MallCenterActivity activity, int sourcePlatform) {
            this.activity = activity;
            this.sourcePlatform = sourcePlatform;
        }

        @Override
        public void onItemClick(GoodsItem item, int position) {
            // A card without goods data does nothing.
            if (item == null || item.goods == null) {
                return;
            }
            // Both ids are sent as strings. The return from request 78 is handled in
            // onActivityResult.
            com.tormelin.mall.good.GoodDetailActivity.start(activity, String.valueOf(item.goods.newGoodsId),
                    String.valueOf(item.goods.recommendId), sourcePlatform, 78);
        }
    }

    /** Pull down on the home goods: the mall home again. */
    static class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        private final MallCenterActivity activity;

        RefreshListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((MallPresenter) activity.getPresenter()).loadData();
        }
    }

    /** Pull up on the home goods: the next page. */
    static class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        private final MallCenterActivity activity;

        LoadMoreListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((MallPresenter) activity.getPresenter()).loadMoreGoods();
        }
    }

    /** Pull up on the category goods: the next page. */
    static class CategoryGoodRefreshListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        private final MallCenterActivity activity;

        CategoryGoodRefreshListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((MallPresenter) activity.getPresenter()).loadMoreCategoryGoods();
        }
    }

    /** Shows the reward float only while the goods list rests. */
    static class GoodsScrollListener extends RecyclerView.OnScrollListener {
        private final MallCenterActivity activity;

        GoodsScrollListener(MallCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Acts only when the float has text. While scrolling, INVISIBLE keeps its layout
            // space, so nearby views do not move.
            if (activity.rewardFloatView != null && activity.rewardFloatView.getText().length() > 0) {
                activity.rewardFloatView.setVisibility(newState == RecyclerView.SCROLL_STATE_IDLE ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** Two goods cards per row. */
    static class GoodsLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
        GoodsLayoutManager(android.content.Context context, MallCenterActivity activity) {
            super(context, 2);
        }
    }

    /** Two goods cards per row (category goods). */
    static class CategoryGoodLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
        CategoryGoodLayoutManager(android.content.Context context, MallCenterActivity activity) {
            super(context, 2);
        }
    }

    /** The mall's default tip picture (3604 defaultTip) in a dialog, once the home is shown. */
    static class HomeDataCallback implements Runnable {
        private final MallCenterActivity activity;
        private final ProtocolData.Response_3604 response;

        HomeDataCallback(MallCenterActivity activity, ProtocolData.Response_3604 response) {
            this.activity = activity;
            this.response = response;
        }

        @Override
        public void run() {
            // The runnable executes 500 ms after it is posted, so it first checks that the
            // activity is not finishing and that a tip still exists.
            if (activity.isFinishing() || response.defaultTip == null) {
                return;
            }
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            com.tormelin.common.data.ImageLoader.getInstance().pullForImageView(response.defaultTip.imgUrl, image);
            // The OK button has no listener, so it only closes the dialog.
            new android.app.AlertDialog.Builder(activity).setView(image)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
