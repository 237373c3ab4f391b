/*
 * Shows the user's rebate screen: the balance, credited and pending amounts, a cash-out button,
 * and a paged order list filtered by four category tabs. onContentChanged binds every view, and
 * setContentView triggers it, so onCreate can set up the navigation bar, list adapter and refresh
 * listeners straight after. Taps and pull gestures go to the presenter (loadRebates, loadMore,
 * selectCategory, loadRules). The presenter answers through the RebateView callbacks showSummary,
 * showTipContents and hideWaiting. Opened on its own the screen loads at once; inside a parent
 * activity it loads only through reloadData or a pull gesture.
 */
package com.tormelin.mall.rebate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mall.MallFormatter;
import com.tormelin.mall.MallParentHost;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.DensityUtil;
import com.tormelin.widgets.BackgroundDrawables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 我的返利
 */
public class MyRebateActivity extends BaseMvpActivity<RebatePresenter> implements View.OnClickListener, RebateView {

    /**
     * 打开我的返利
     */
    public static void start(Activity activity){
        // Request code 0 is passed, but nothing in this class sets a result.
        Intent intentDetail = new Intent(activity, MyRebateActivity.class);
        activity.startActivityForResult(intentDetail, 0);
    }

    /**
     * 自定义导航条
     */
    private NavigationBar navigationBar;
    //余额
    TextView balance;
    // 规则
    View rules;
    // 类别
    TextView category;
    // 类别面板
    View panelCategory;
    // 类别列表
    View categoryList;
    // 返利全部
    TextView rebateAll;
    // 待到账
    TextView rebatePending;
    // 已到账
    TextView rebateAdded;
    // 无效返利
    TextView rebateInvalid;
    // 类别按钮
    TextView[] rebateTabs = new TextView[4];
    // 无数据面板
    View panelNoData;
    // 到账面板
    View panelAccount;
    // 刷新布局
    SmartRefreshLayout refreshLayout;
    // 已到账金额
    TextView entryAmount;
    // 待到账金额
    TextView pendingEntryAmount;
    // 兑现
    private View exchange;
    // 订单列表
    ListView orderList;

    /**
     * Created in onCreate and given each response's order infos by showSummary.
     */
    RebateAdapter adapter;
    // 订单全部
    TextView orderAll;

    @Override
    protected RebatePresenter createPresenter() {
        // Creation goes through the protected factory below, so a subclass can return a different
        // RebatePresenter.
        return createRebatePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which binds every view field; without it
        // navigationBar and the other fields would still be null on the next lines.
        setContentView(R.layout.activity_my_rebate);
        navigationBar.setTitleColorRes(R.color.navigationview_text_color_right_up);
        navigationBar.setUpLeftBg(R.drawable.btn_topbar_back_layer_selector);
        navigationBar.setBarOpaque(0, true);
        navigationBar.setVisibility(this.isHideNavigationBar() ? View.GONE : View.VISIBLE);
        adapter = new RebateAdapter(this);
        orderList.setAdapter(adapter);
        // Both listeners forward to the presenter: a pull-down reloads the rebates and a pull-up
        // asks for the next page.
        refreshLayout.setOnRefreshListener(new RebateRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new RebateLoadMoreListener(this));
        // 单独打开界面，发起请求
        if (getParent() == null) {
            // Inside a parent activity no request is made here.
            getPresenter().loadRebates();
        }
    }

    @Override
    public void reloadData(){
        // Lets a caller outside this screen, such as a host activity, load the rebates again; it
        // makes the same presenter call as a pull-down.
        getPresenter().loadRebates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a MallParentHost parent gets the theme colour. It is set on every resume, so it is
        // applied again each time this screen comes back to the front.
        if (getParent() instanceof MallParentHost) {
            ((MallParentHost) getParent()).setThemeColor(Color.parseColor("#c13a2e"));
        }
    }

    protected RebatePresenter createRebatePresenter(){
        return new RebatePresenterImpl(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        balance = findViewById(R.id.balance);
        rules = findViewById(R.id.rules);
        panelCategory = findViewById(R.id.panel_category);
        categoryList = findViewById(R.id.category_list);
        // 下方圆角
        float bottomRadius = DensityUtil.dpToPx(12f);
        ViewCompat.setBackground(categoryList,
                BackgroundDrawables.createDrawable(this,
                        Color.parseColor("#f5f5f5"),
                        0,
                        0,
                        new float[]{0f, 0f, 0f, 0f, bottomRadius, bottomRadius, bottomRadius, bottomRadius}));
        rebateAll = findViewById(R.id.rebate_all);
        // All is the active tab until the user picks another.
        rebateAll.setSelected(true);
        rebatePending = findViewById(R.id.rebate_pending);
        panelNoData = findViewById(R.id.panel_no_data);
        this.rebateAdded = findViewById(R.id.rebate_added);
        rebateInvalid = findViewById(R.id.rebate_invalid);
        refreshLayout = findViewById(R.id.refreshLayout);
        // With auto load-more off, scrolling to the end of the list fetches nothing; the user must
        // pull up to trigger RebateLoadMoreListener.
        refreshLayout.setEnableAutoLoadMore(false);
        entryAmount = findViewById(R.id.entryAmount);
        orderList = findViewById(R.id.order_list);
        pendingEntryAmount = findViewById(R.id.pendingEntryAmount);
        exchange = findViewById(R.id.exchange);
        // A click runs the cash-out URL that showSummary stores in this view's tag.
        exchange.setOnClickListener(this);
        ViewCompat.setBackground(exchange, BackgroundDrawables.createRoundDrawable(this, Color.WHITE, DensityUtil.dpToPx(12f)));
        this.panelAccount = findViewById(R.id.panel_account);
        // 上方圆角
        float topRadius = DensityUtil.dpToPx(7f);
        ViewCompat.setBackground(panelAccount,
                BackgroundDrawables.createDrawable(this,
                        Color.WHITE,
                        0,
                        0,
                        new float[]{topRadius, topRadius, topRadius, topRadius, 0f, 0f, 0f, 0f}));
        category = findViewById(R.id.category);
        navigationBar = findViewById(R.id.navigation_bar);
        orderAll = findViewById(R.id.order_all);
        orderAll.setOnClickListener(this);
        rules.setOnClickListener(this);
        category.setOnClickListener(this);
        rebateAll.setOnClickListener(this);
        rebatePending.setOnClickListener(this);
        rebateAdded.setOnClickListener(this);
        rebateInvalid.setOnClickListener(this);
        // The order of this array (All, Pending, Added, Invalid) sets the index that onClick
        // passes to selectCategory, so reordering these lines changes which category the presenter
        // receives.
        rebateTabs[0] = rebateAll;
        rebateTabs[1] = rebatePending;
        rebateTabs[2] = rebateAdded;
        rebateTabs[3] = rebateInvalid;
    }

    @Override
    public void showSummary(ProtocolData.Response_3609 result) {
        balance.setText(MallFormatter.formatAmount(result.rebateBalance));
        exchange.setVisibility(result.isShowCash ? View.VISIBLE : View.INVISIBLE);
        // The cash-out URL is kept as the view tag; a null URL leaves a non-String tag, and then
        // the click does nothing.
        exchange.setTag(result.goGetCashUrl);
        entryAmount.setText(MallFormatter.formatAmount(result.entryAmount));
        pendingEntryAmount.setText(MallFormatter.formatAmount(result.pendingEntryAmount));
        adapter.setDataArray(result.orderInfos);
        // A null or empty orderInfos shows the no-data panel in place of the list.
        boolean isEmpty = result.orderInfos == null || result.orderInfos.size() == 0;
        panelNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        orderList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        BaseNdData.Pagination pagination = result.pageinfo;
        // A page index of 1 or less answers a refresh, so only then is the pull-down animation
        // stopped.
        if (pagination.pageIndex <= 1) {
            refreshLayout.finishRefresh();
        }
        // Example: pageIndex 3 with pageNum 3 shows the no-more-data footer and stops further
        // pull-ups; pageIndex 1 with pageNum 3 only ends the load-more animation.
        if (pagination.pageIndex >= pagination.pageNum) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void hideWaiting() {
        super.hideWaiting();
        // Both gesture animations end whenever waiting stops, so a finished or failed request does
        // not leave a spinner running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rules:
                getPresenter().loadRules();
                break;
            case R.id.exchange:
                if (v.getTag() instanceof String) {
                    this.executeNdAction((String) v.getTag());
                }
                break;
            case R.id.category:
                // Toggles the dropdown panel and swaps the arrow icon: the expand icon while
                // closed, the collapse icon while open.
                if (panelCategory.getVisibility() == View.VISIBLE) {
                    panelCategory.setVisibility(View.GONE);
                    category.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_my_rebate_expand, 0);
                } else {
                    panelCategory.setVisibility(View.VISIBLE);
                    category.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_my_rebate_collapse, 0);
                }
                break;
            case R.id.rebate_all:
            case R.id.rebate_pending:
            case R.id.rebate_added:
            case R.id.rebate_invalid:
                for (TextView textView : rebateTabs) {
                    // Only the clicked view stays selected.
                    textView.setSelected(textView == v);
                }
                // index starts at -1 and grows once for each unselected tab before the selected
                // one, so the value sent is the tab position minus one: All gives -1, Pending 0,
                // Added 1, Invalid 2. The category label takes the selected tab's text.
                int index = -1;
                for (TextView textView : rebateTabs) {
                    if (textView.isSelected()) {
                        category.setText(textView.getText().toString());
                        break;
                    }
                    index += 1;
                }
                getPresenter().selectCategory(index);
                // Choosing a tab also closes the dropdown and resets the arrow to its expand
                // state.
                panelCategory.setVisibility(View.GONE);
                category.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_my_rebate_expand, 0);
                break;
            case R.id.order_all:
                // performClick runs the tab branch above, so the selection, label, presenter call
                // and panel closing all happen as if All had been tapped.
                rebateAll.performClick();
                break;
            default:
                // DoNothing
                break;
        }
    }

    @Override
    public void showTipContents(ArrayList<ProtocolData.ShopRebateTipContents> tipContents) {
        // The presenter's answer to loadRules is shown in a dialog built from these tip contents.
        RebateTipDialog tipDialog = new RebateTipDialog(this, tipContents);
        tipDialog.display();
    }

    /** Pull down: the first page again. */
    static class RebateRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        private final MyRebateActivity activity;

        RebateRefreshListener(MyRebateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // The listener holds the activity directly for as long as the refresh layout keeps it.
            activity.getPresenter().loadRebates();
        }
    }

    /** Pull up: the next page. */
    static class RebateLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        private final MyRebateActivity activity;

        RebateLoadMoreListener(MyRebateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            activity.getPresenter().loadMore();
        }
    }
}
