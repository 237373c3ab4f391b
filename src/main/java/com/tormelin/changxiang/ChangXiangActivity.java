/*
 * Shows the VIP centre page: the presenter loads one protocol 33001 response and passes it to
 * showPageData. showPageData fills a vertical card pager, a reward task panel, an icon grid, the
 * VIP category and book grids, a banner and a floating bottom buy button. onCreate calls
 * setContentView, which fires onContentChanged to find the views; initView then attaches adapters
 * and listeners to them, so that order must hold. The response is kept in a field, so selecting
 * another card can rebind the task, icons and bottom button for that card's payMode. Purchases go
 * through the presenter, which calls back showPayResult to open a charge dialog.
 */
package com.tormelin.changxiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.bookread.ndb.util.html.HtmlFormatUtil;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ChangXiangActivity extends BaseMvpActivity<ChangXiangPresenter> implements ChangXiangView, View.OnClickListener {

    /**
     * Request code used by start; a successful payment on this page sets RESULT_OK for that
     * request.
     */
    public final static int REQUEST_CODE = 654;
    private CardPageAdapter2 cardAdapter;
    NavigationBar navigationBar;
    IconTextAdapter iconAdapter;
    com.tormelin.changxiang.adapter.VipCateAdapter vipCardAdapter;
    com.tormelin.changxiang.adapter.VipBookAdapter bookAdapter;
    /**
     * Upper bound on icon grid columns; bindIcons uses fewer columns only when there are fewer
     * items.
     */
    private final int columnCount = 3;
    private int scrollThreshold = AppHelper.convertDipToPx(140);//上拉时bottomOpenView的显示阀值
    private TextView bottomOpenView;
    TextView taskTitle;
    TextView taskSubTitle;
    View taskPanel;
    ExpandableHeightGridView iconGrid;
    TextView vipTitle;
    TextView vipMore;
    ExpandableHeightGridView vipCardGrid;
    RoundedImageView bannerImage;
    TextView bookTitle;
    TextView bookMore;
    View booksPanel;
    ExpandableHeightGridView bookVipGrid;
    NestedScrollView scrollView;
    ViewPager2 cardPager;

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    @Override
    protected ChangXiangPresenter createPresenter() {
        return new ChangXiangPresenterImpl(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        navigationBar = (NavigationBar) find(R.id.navigationBar);
        bottomOpenView = findViewById( R.id.bottom_open);
        taskTitle = (TextView) find( R.id.task_title);
        taskSubTitle = (TextView) find( R.id.task_subTitle);
        taskPanel = findViewById(R.id.panel_task);
        iconGrid = findViewById(R.id.panel_icons);
        iconGrid.setExpanded(true);
        vipTitle = findViewById(R.id.vipTitle);
        vipMore = findViewById(R.id.vipMore);
        vipCardGrid = findViewById(R.id.panel_vip_card);
        vipCardGrid.setExpanded(true);
        vipCardGrid.setNumColumns(2);
        bannerImage = (RoundedImageView) find( R.id.banner);
        bookTitle = (TextView) find( R.id.book_title);
        bookMore = (TextView) find( R.id.book_more);
        booksPanel = find( R.id.panel_books);
        bookVipGrid = (ExpandableHeightGridView) find( R.id.book_vip_card);
        scrollView = (NestedScrollView) find( R.id.scroll_view);
        cardPager = (ViewPager2) find( R.id.cards);
    }

    /**
     * Fades the bottom buy button in as the page scrolls. Each showPageData call binds a fresh
     * listener, which replaces the old one and captures the latest response.
     */
    private void bindScrollListener(final ProtocolData.Response_33001 response) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (response == null) {
                    return;
                }
                // If the content child cannot be read, innerHeight stays 0, the end-of-content
                // test below passes and the button is shown fully.
                int innerHeight = 0;
                try {
                    View child = v.getChildAt( 0);
                    innerHeight = child.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reaching the end of the content always shows and enables the button, even when
                // scrollY is still under the threshold.
                if (v.getHeight() + scrollY >= innerHeight) {
                    bottomOpenView.setAlpha(1);
                    bottomOpenView.setEnabled(true);
                } else {
                    if (scrollY > scrollThreshold) {
                        // Alpha grows linearly past the threshold: with a threshold of 280 px,
                        // scrollY 420 gives (420-280)/280 = 0.5 and scrollY 560 gives 1.0.
                        float time = (float) (scrollY - scrollThreshold) / scrollThreshold;
                        bottomOpenView.setAlpha(time);
                        bottomOpenView.setEnabled(true);
                    } else {
                        // Below the threshold the button is made transparent and also disabled, so
                        // it cannot be tapped while invisible.
                        bottomOpenView.setAlpha(0);
                        bottomOpenView.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * pageMode 0 picks the VIP icon list and any other value picks the regular list. Columns match
     * the item count up to columnCount: 2 items give 2 columns, 5 items give 3, and a null list
     * keeps 3.
     */
    private void bindIcons(ProtocolData.Response_33001 response, int pageMode) {
        final ArrayList<ProtocolData.IconTextItem> items = pageMode == 0 ? response.iconVipTextItems : response.iconTextItems;
        iconAdapter.setDataArray(items);
        iconGrid.setNumColumns(items != null && items.size() <= columnCount ? items.size() : columnCount);
    }

    /**
     * Hides the task panel when the chosen mode has no task. Otherwise a non-empty _title is shown
     * as is, else title is formatted as HTML, and the subtitle is always HTML-formatted.
     */
    private void bindRewardTask(ProtocolData.Response_33001 response, int pageMode) {
        ProtocolData.VipRewardTask task = pageMode == 0 ? response.rewardTaskVip : response.rewardTask;
        taskPanel.setVisibility(task == null ? View.GONE : View.VISIBLE);
        if (task != null) {
            if (TextUtils.isEmpty(task._title)) {
                taskTitle.setText(HtmlFormatUtil.format( task.title));
            } else {
                taskTitle.setText(task._title);
            }

            taskSubTitle.setText(HtmlFormatUtil.format( task.subTitle));
        }
    }

    /**
     * Opens the page for a result, so the caller can learn about a purchase through REQUEST_CODE.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangXiangActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A null user for the chosen mode leaves the bottom button's tag, visibility and text as they
     * were.
     */
    private void bindVipUser(ProtocolData.Response_33001 response, int pageMode) {
        ProtocolData.UserInfo1 user = pageMode == 0 ? response.vipUInfo : response.uInfo;
        if (user != null) {
            // 底部浮层按钮逻辑
            bottomOpenView.setTag(R.id.style_click_wrap_data, user);
            bottomOpenView.setVisibility(user.isShowVipBtn ? View.VISIBLE : View.GONE);
            bottomOpenView.setText(user.btnTitle);
        }
    }

    /**
     * Runs after setContentView and relies on the view fields filled by onContentChanged; any
     * earlier access to those fields would find null.
     */
    private void initView() {
        // 会员协议
        com.tormelin.pay.AgreementViewHelper vipAgreement = new com.tormelin.pay.AgreementViewHelper(findViewById(R.id.vip_agreement));
        vipAgreement.bind(this);

        taskPanel.setOnClickListener(this);
        vipMore.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        bookMore.setOnClickListener(this);
        bottomOpenView.setOnClickListener(this);
        // The button starts fully transparent; the scroll listener raises its alpha later.
        bottomOpenView.setAlpha(0);

        iconAdapter = new IconTextAdapter(this);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setExpanded(true);

        vipCardAdapter = new com.tormelin.changxiang.adapter.VipCateAdapter(this);
        vipCardGrid.setNumColumns(2);
        vipCardGrid.setAdapter(vipCardAdapter);
        vipCardGrid.setTouchable(true);
        vipCardGrid.setExpanded(true);
        vipCardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell views carry their item under the style_click_wrap_data key; a tap on a cell
                // without a VipCate tag is ignored.
                final Object tag = view.getTag(R.id.style_click_wrap_data);
                if (tag instanceof ProtocolData.VipCate) {
                    final ProtocolData.VipCate vipCate = (ProtocolData.VipCate) tag;
                    executeNdAction(vipCate.url);
                }
            }
        });

        bookAdapter = new com.tormelin.changxiang.adapter.VipBookAdapter(this);
        bookVipGrid.setNumColumns(3);
        bookVipGrid.setAdapter(bookAdapter);
        bookVipGrid.setTouchable(true);
        bookVipGrid.setExpanded(true);
        bookVipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object tag = view.getTag(R.id.style_click_wrap_data);
                if (tag instanceof ProtocolData.VipBookItem) {
                    final ProtocolData.VipBookItem vipBookItem = (ProtocolData.VipBookItem) tag;
                    executeNdAction(vipBookItem.url);
                }
            }
        });

        cardAdapter = new CardPageAdapter2(this);
        cardAdapter.setOnCardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card tap goes on only when AppHelper.checkViewFlag returns true for the
                // view's hash code with 1000 as its second argument.
                if (!AppHelper.checkViewFlag(v.hashCode(), 1000))
                    return;
                ProtocolData.UserInfo1 userInfo = (ProtocolData.UserInfo1) v.getTag(R.id.style_click_wrap_data);
                getPresenter().purchaseVip(userInfo);
            }
        });
        cardAdapter.setUnlimited(true);
        cardPager.setAdapter(cardAdapter);

        // Card width is the screen width less 13 dp on each side. For example, 1080 px at density
        // 3 gives 1080 - 78 = 1002 px.
        int width = AppHelper.getScreenPixelSize()[0] - AppHelper.convertDipToPx(13) * 2;

        // 按vip_bg的宽高比计算卡片高度
        Drawable vipBgDrawable = ResourceUtil.getDrawable4(R.drawable.vip_bg);
        // Multiplying before dividing keeps integer precision. A 690 x 300 drawable at width 1002
        // gives 1002 * 300 / 690 = 435 px.
        int height = width * vipBgDrawable.getIntrinsicHeight() / vipBgDrawable.getIntrinsicWidth();
        cardAdapter.setItemHeight(height);

        cardPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);//设置为垂直滑动
        cardPager.setOffscreenPageLimit(3);
        cardPager.setPageTransformer(cardAdapter);
        cardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Rebinds the task, icon and bottom button panels to the selected card's payMode.
                // Nothing happens until showPageData has stored a response.
                super.onPageSelected(position);
                UserPayInfo data = cardAdapter.getItem(position);
                if (data == null || ChangXiangActivity.this.data == null) {
                    return;
                }
                bindRewardTask(ChangXiangActivity.this.data, data.payMode);
                bindIcons(ChangXiangActivity.this.data, data.payMode);
                bindVipUser(ChangXiangActivity.this.data, data.payMode);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which must fill the view fields before
        // initView uses them.
        setContentView(R.layout.activity_chang_xiang);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks go on only when AppHelper.checkViewFlag returns true for this view's hash code
        // with 1500 as its second argument.
        if (!AppHelper.checkViewFlag(v.hashCode(), 1500))
            return;
        switch (v.getId()) {
            case R.id.book_more:
            case R.id.vipMore:
                // These two views carry a plain String tag, the moreUrl set in showPageData.
                String url = (String) v.getTag();
                executeNdAction(url);
                break;
            case R.id.banner:
                // The banner keeps its URL under its own id as the tag key, set in showPageData; a
                // missing or non-String tag does nothing.
                Object tag = v.getTag(v.getId());
                if (tag instanceof String) {
                    url = (String) tag;
                    executeNdAction(url);
                }
                break;
            case R.id.panel_task: {
                getPresenter().openRewardTask();
                break;
            }
            case R.id.btn_open:
            case R.id.bottom_open:
                // This is the user tagged by bindVipUser; the presenter treats a null user like
                // the VIP user.
                ProtocolData.UserInfo1 userInfo = (ProtocolData.UserInfo1) v.getTag(R.id.style_click_wrap_data);
                getPresenter().purchaseVip(userInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Latest page response, null until showPageData runs; onPageSelected reads it to rebind
     * panels.
     */
    private ProtocolData.Response_33001 data;

    @Override
    public void showPageData(final ProtocolData.Response_33001 data) {
        // Only the VIP user is turned into a card, with payType and payMode both 0.
        this.data = data;
        final List<UserPayInfo> list = new ArrayList<>();
        UserPayInfo vip = new UserPayInfo();
        vip.userInfo = data.vipUInfo;
        vip.payType = 0;
        vip.payMode = 0;
        list.add(vip);
        cardAdapter.setDataArray(list);
        // Carousel mode needs more than one card. With the single VIP card built here it is off:
        // the pager is one card high, no page transformer is set and the adapter is not unlimited.
        // With several cards the pager would be 1.2 times a card high.
        boolean enableCarouse = list.size() > 1;
        cardPager.getLayoutParams().height = (int) (cardAdapter.getItemHeight() * (enableCarouse ? 1.2f : 1.0f));
        cardPager.setPageTransformer(enableCarouse ? cardAdapter : null);
        cardAdapter.setUnlimited(enableCarouse);
        // The start page is the adapter's item count divided by the card count, offset by
        // showVipView.
        cardPager.setCurrentItem(cardAdapter.getItemCount() / list.size() + data.showVipView, false);
        // The initial panels use showVipView as the page mode, so 0 binds the VIP task, VIP icons
        // and VIP user.
        bindRewardTask(data, data.showVipView);
        bindIcons(data, data.showVipView);
        bindVipUser(data, data.showVipView);

        // Without cateForm, the VIP category title, more link and grid keep whatever they held
        // before.
        if (data.cateForm != null) {
            vipTitle.setText(data.cateForm.title);
            vipMore.setText(data.cateForm.moreText);
            vipMore.setTag(data.cateForm.moreUrl);
            vipCardAdapter.setDataArray(data.cateForm.vipCates);
        }

        // Banner errors are caught here, so the book panel and scroll listener below are still
        // bound.
        try {
            if (data.banners != null && !data.banners.isEmpty()) {
                bannerImage.setVisibility(View.VISIBLE);
                find(R.id.banner_line).setVisibility(View.VISIBLE);
                bannerImage.setTag(bannerImage.getId(), data.banners.get(0).url);
                // Banner height keeps a 720:260 ratio to the padded width: 1002 px wide gives 1002
                // * 260 / 720 = 361 px.
                int imageHeight = (getResources().getDisplayMetrics().widthPixels - AppHelper.convertDipToPx(13) * 2) * 260 / 720;
                bannerImage.getLayoutParams().height = imageHeight;
                // Only the first banner is shown, and only its URL is used for the click.
                DataCacheManager.getInstance().pullForImageView(data.banners.get(0).imgUrl, bannerImage);
            } else {
                bannerImage.setVisibility(View.GONE);
                find(R.id.banner_line).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The book panel needs a form with a non-empty title; otherwise the panel is hidden and
        // the book grid keeps its old data.
        boolean bookListVisible = data.bookListForm != null && !StringUtils.isEmpty(data.bookListForm.title);
        booksPanel.setVisibility(bookListVisible ? View.VISIBLE : View.GONE);

        if (bookListVisible) {
            bookTitle.setText(data.bookListForm.title);
            bookMore.setText(data.bookListForm.moreText);
            bookMore.setTag(data.bookListForm.moreUrl);
            bookAdapter.setDataArray(data.bookListForm.books);
        }

        bindScrollListener(data);
    }

    @Override
    public void showPayResult(ProtocolData.Response_10301 response, final int buyType) {
        try {
            VipChargeDialog dialog = new VipChargeDialog(ChangXiangActivity.this, response, buyType);
            dialog.setPayCallback(new VipChargeDialog.PayCallback() {
                @Override
                public void onPaySuccess() {
                    // After a payment the page reloads its data and marks the result OK for the
                    // caller of start.
                    getPresenter().loadData();
                    setResult(Activity.RESULT_OK);
                }

                @Override
                public void onBuy(int orderType, String productId, String title, int price, String payId, String payName, int payType) {
                    // onBuy turns the chosen product into a pay action URL, with an empty string
                    // in the fifth argument, and runs it.
                    String url = RequestPayNdAction.buildActionUrl(orderType, price, productId, title, "", payId, payName, payType);
                    executeNdAction(url);

                }
            });
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
