/*
 * Goods detail screen: onCreate reads the good id, recommend id and source platform from the
 * intent, asks the presenter (a CategorySelectListener) to load the good, and wires up the cover
 * pager, the save-money flow and the more-content list. The presenter answers through the
 * GoodDetailView methods: showDetail fills the views, onPayResult opens the trade page and sets
 * the result, and shareDetail, shareDownUp and loginThen hand off to share or login screens. Most
 * clicks go straight to the presenter. Result code 88 closes this screen and each one like it
 * below it in turn. The static nested classes hold the activity and check isFinishing before
 * touching the UI.
 */
package com.tormelin.mall.good;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.ec.EcApi;
import com.tormelin.ec.EcApiFactory;
import com.tormelin.ec.EcOpenUrlCallback;
import com.tormelin.mall.MallFormatter;
import com.tormelin.mall.CouponListLauncher;
import com.tormelin.mall.rebate.RebateTipActivity;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.DensityUtil;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.AutoScrollViewPager;
import com.tormelin.widgets.BackgroundDrawables;
import com.tormelin.widgets.page.CirclePageIndicator;
import com.tormelin.zone.style.view.ExpandableHeightListView;

import java.net.URISyntaxException;

public class GoodDetailActivity extends BaseMvpActivity implements View.OnClickListener, GoodDetailView {

    /**
     * Intent extra keys: start writes them and onCreate reads them back, so both sides must use
     * the same strings.
     */
    private static final String goodIdKey = "KEY_GOOD_ID";
    private static final String recommendIdKey = "KEY_RECOMMEND_ID";
    /**
     * Package checked in handleResult to choose between opening the installed app and opening a
     * web page.
     */
    private static String pinduoduoPackage = "com.xunmeng.pinduoduo";
    NavigationBar navigationBar;
    EcApi ecHelper;

    GoodCoverPageAdapter coverAdapter;
    SaveMoneyFlowAdapter saveMoneyAdapter;
    AllCategoryItemClickListener moreContentAdapter;
    private AutoScrollViewPager coverPager;
    private CirclePageIndicator coverIndicator;
    private RecyclerView saveMoneyFlow;
    private TextView originPrice;
    private TextView price;
    private TextView couponValue;
    private View panelCoupons;
    private View panelCouponsDivider;
    private TextView name;
    private TextView textFree;
    private TextView textReturn;
    private TextView textBenefit;
    private View actionPickCoupon;
    NestedScrollView scrollView;
    private TextView labelTip;
    private View actionBuy;
    private View home;
    private View share;
    private TextView rebateTip;
    private View panelVip;
    private TextView vipTitle;
    private TextView vipMoneyTitle;
    private TextView openVip;
    private ExpandableHeightListView listMoreContent;
    /**
     * Created with the field, so it exists before onCreate runs; handleResult passes it to openUrl
     * for platform type 2.
     */
    EcOpenUrlCallback ecCallback = new GoodEcCallback(this);

    @Override
    protected MvpPresenter createPresenter() {
        // The presenter comes from a separate method so a subclass can supply another
        // CategorySelectListener; every getPresenter cast in this class relies on it being one.
        return createDetailPresenter();
    }

    protected CategorySelectListener createDetailPresenter() {
        return new RefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which binds all the view fields, so the views
        // used further down are already set.
        setContentView(R.layout.activity_good_detail);

        ecHelper = EcApiFactory.getInstance();

        String goodId = getIntent().getStringExtra(goodIdKey);
        String rid = getIntent().getStringExtra(recommendIdKey);
        // Without the extra, the source platform defaults to 4.
        int sourcePlatform = getIntent().getIntExtra("KEY_SOURCE_PLATFORM", 4);
        ((CategorySelectListener) getPresenter()).loadGood(goodId, rid, sourcePlatform);

        moreContentAdapter = new AllCategoryItemClickListener(this);
        listMoreContent.setAdapter(moreContentAdapter);

        coverAdapter = new GoodCoverPageAdapter();
        saveMoneyAdapter = new SaveMoneyFlowAdapter(this);
        saveMoneyFlow.setAdapter(saveMoneyAdapter);
        // Looping is turned on before the adapter goes to the pager, and the indicator is attached
        // only after the pager has its adapter.
        coverAdapter.setLoopEnabled(true);

        coverPager.setAdapter(coverAdapter);
        coverIndicator.setViewPager(coverPager);

        navigationBar.setUpLeftListener(new BackClickListener(this));

        // On API 23 and up the bar starts fully transparent over the cover, and
        // ScrollChangeListener fades it in as the page scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            navigationBar.applyImmersiveStyle();
            navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
            scrollView.setOnScrollChangeListener(new ScrollChangeListener(this));
            navigationBar.setBarOpaque(0, true);
        } else {
            // Below API 23 the bar is made opaque later, from a runnable posted to the scroll
            // view.
            scrollView.post(new ScrollPostRunnable(this));
        }

    }

    /**
     * super is not called, so back closes the screen only if the presenter closes it.
     */
    @Override
    public void onBackPressed() {
        ((CategorySelectListener) getPresenter()).onBack();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        navigationBar = findViewById(R.id.navigation_bar);
        coverPager = findViewById(R.id.covers);
        // The cover pager is made as tall as the screen is wide, so the covers are square;
        // ScrollChangeListener reads this height back.
        coverPager.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        coverIndicator = findViewById(R.id.covers_indicator);
        originPrice = findViewById(R.id.origin_price);
        // The original price is drawn struck through.
        originPrice.getPaint().setStrikeThruText(true);
        price = findViewById(R.id.price);
        scrollView = findViewById(R.id.nest_scroll);
        name = findViewById(R.id.name);
        couponValue = findViewById(R.id.coupon_value);
        panelCoupons = findViewById(R.id.panel_coupons);
        panelCouponsDivider = findViewById(R.id.panel_coupons_divider);
        actionPickCoupon = findViewById(R.id.action_pick_coupon);
        actionPickCoupon.setOnClickListener(this);
        actionBuy = findViewById(R.id.action_buy);
        actionBuy.setOnClickListener(this);
        home = findViewById(R.id.home);
        home.setOnClickListener(this);
        share = findViewById(R.id.share);
        share.setOnClickListener(this);

        panelVip = findViewById(R.id.panel_vip);
        vipTitle = findViewById(R.id.vip_title);
        vipMoneyTitle = findViewById(R.id.vip_money_title);
        openVip = findViewById(R.id.open_vip);
        openVip.setOnClickListener(this);
        // The VIP button gets a two-colour, left-to-right gradient background built in code.
        ViewCompat.setBackground(openVip, BackgroundDrawables.createGradient(this,new int[]{
                Color.parseColor("#f37b71"),
                Color.parseColor("#c13a2e")
                },
                GradientDrawable.Orientation.LEFT_RIGHT,
                0.3f, .5f,
                0,0, DensityUtil.dp2px(2.0f)));

        textFree = findViewById(R.id.text_free);
        textReturn = findViewById(R.id.text_return);
        textBenefit = findViewById(R.id.text_benefit);
        rebateTip = findViewById(R.id.rebate_tip);
        rebateTip.setOnClickListener(this);
        labelTip = findViewById(R.id.title_1);

        saveMoneyFlow = findViewById(R.id.save_money_flow);
        // The buy steps run in one horizontal row.
        saveMoneyFlow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        listMoreContent = findViewById(R.id.list_more_content);
        listMoreContent.setExpanded(true);
        listMoreContent.setTouchable(false);

    }

    @Override
    public void showDetail(ProtocolData.Response_3602 response) {

        coverAdapter.setItems(response.goodsImgUrls);
        price.setText(MallFormatter.formatPrice(response.goodsPrice));
        originPrice.setText(ResourceUtil.getString(R.string.money_symbol)+MallFormatter.formatPrice(response.goodsOriginalPrice));
        name.setText(response.goodsName);
        // couponInfo is read without a null check, so the response must carry it; a coupon price
        // of 0 or less hides both the coupon panel and its divider.
        couponValue.setText(MallFormatter.formatPrice(response.couponInfo.couponPrice));
        panelCoupons.setVisibility(response.couponInfo.couponPrice > 0? View.VISIBLE: View.GONE);
        panelCouponsDivider.setVisibility(response.couponInfo.couponPrice > 0? View.VISIBLE: View.GONE);

        textFree.setText(ResourceUtil.getString(R.string.money_symbol)+MallFormatter.formatPrice(response.saveMoney));
        textReturn.setText(response.goodsGift);
        textBenefit.setText(String.format(
                ResourceUtil.getString(R.string.format_benefit_from_coupon),
                ResourceUtil.getString(R.string.money_symbol)+MallFormatter.formatPrice(response.couponInfo.couponPrice)));

        // An empty labelTip leaves the text from the layout in place.
        if (!StringUtil.isEmpty(response.labelTip)) {labelTip.setText(response.labelTip);}

        // The more-content list is given the same goodsImgUrls as the cover pager.
        moreContentAdapter.setDataArray(response.goodsImgUrls);
        saveMoneyAdapter.setDataArray(response.buyProcessInfos);

        // The VIP panel shows only when noVipInfoShow is present and its isShow flag is set;
        // otherwise it is hidden and the button's tag is left as it was.
        boolean showVip = response.noVipInfoShow != null && response.noVipInfoShow.isShow;
        panelVip.setVisibility(showVip ? View.VISIBLE : View.GONE);
        if (showVip) {
            vipTitle.setText(response.noVipInfoShow.title);
            vipMoneyTitle.setText(response.noVipInfoShow.moneyTitle);
            // The link is kept in the button's tag, where onClick reads it for executeNdAction.
            openVip.setTag(response.noVipInfoShow.linkUrl);
        }
    }

    /**
     * Opens this screen for a result; requestCode comes back to the caller's onActivityResult
     * together with RESULT_OK, or 88 from finishWithRefresh.
     */
    public static void start(Activity activity, String goodId, String recommendId, int sourcePlatform, int requestCode){
        Intent intent = new Intent(activity, GoodDetailActivity.class);
        intent.putExtra(goodIdKey, goodId);
        intent.putExtra(recommendIdKey, recommendId);
        intent.putExtra("KEY_SOURCE_PLATFORM", sourcePlatform);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Picking a coupon and buying both go through the presenter's buy.
            case R.id.action_pick_coupon:
            case R.id.action_buy:
                ((CategorySelectListener) getPresenter()).buy();
                break;
            case R.id.home:
                ((CategorySelectListener) getPresenter()).goHome();
                break;
            case R.id.share:
                ((CategorySelectListener) getPresenter()).share();
                break;
            case R.id.rebate_tip:
                RebateTipActivity.start(this);
                break;
            case R.id.open_vip:
                // The tag holds the VIP link set in showDetail; the button's panel is visible only
                // when that link was set.
                executeNdAction((String)view.getTag());
                break;
            default:
        }
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void openCouponList() {
        new CouponListLauncher(this).show();
    }

    @Override
    public void onPayResult(int platformType, ProtocolData.Response_3603 response,boolean zeroBuy) {
        handleResult(platformType, response, zeroBuy);
    }

    /**
     * platformType 1 opens the installed app through schema_url, or mobile_url with ACTION_VIEW; 2
     * opens pagePath in the trade SDK with ecCallback; any other value opens nothing. In every
     * case finishWithResult then records the result, which does not finish the activity.
     */
    private void handleResult(int platformType, ProtocolData.Response_3603 response,boolean zeroBuy) {

        switch (platformType) {
            case 1: {
                try {
                    Intent intent = null;

                    // open the app directly when installed, otherwise the mobile web page
                    boolean hasInstalledPinduoduo = DensityUtil.isAppInstalled(GoodDetailActivity.this, pinduoduoPackage);

                    if (hasInstalledPinduoduo) {
                        // schema_url is parsed as an intent: URI; clearing the component and the
                        // selector leaves only action and data, so the system picks the target
                        // activity from those instead of one named in the string.
                        intent = Intent.parseUri(response.schema_url, Intent.URI_INTENT_SCHEME);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(response.mobile_url);
                        intent.setData(contentUrl);
                    }
                    // A bad URI or a missing activity is only logged; the result is still set
                    // below.
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;
            }
            case 2: {

                ecHelper.openUrl(getActivity(), response.pagePath, ecCallback);
                break;
            }
            default:
        }
        finishWithResult(zeroBuy);
    }

    /**
     * When zeroBuy is false, only RESULT_OK is passed to setResultStub. When it is true, an intent
     * with KEY_ZERO_BUY_RETURN set to true goes along, so the caller can tell the two apart.
     */
    public void finishWithResult(boolean zeroBuy) {
        if (!zeroBuy){
            setResultStub(Activity.RESULT_OK);
        }
        else{
            Intent intent = new Intent();
            intent.putExtra("KEY_ZERO_BUY_RETURN",true);
            setResultStub(Activity.RESULT_OK,intent);
        }
    }

    @Override
    public void shareDetail(String title, String desc, String share_url, String image_url) {

        // Only the share link goes to setShareInfo here; the title, text and picture travel in the
        // BannerClickListener instead.
        ShareDownUpActivity.setShareInfo(null, share_url, null, null);
        ShareDownUpActivity.start(this, new BannerClickListener(this, image_url, desc, share_url, title));
    }

    @Override
    public void shareDownUp(
            String title, String desc,
            String share_url, String image_url) {
        // All four values go to setShareInfo, and the listener only reports share errors.
        ShareDownUpActivity.setShareInfo(image_url, share_url, desc, title);
        ShareDownUpActivity.start(this,
                new GoodsLayoutManager(this));
    }

    @Override
    public void loginThen(String sourceId) {
        // The login result goes to CategoryLayoutManager, which calls buy again on success.
        ecHelper.login(this, new CategoryLayoutManager(this, sourceId));
    }

    @Override
    protected void onDestroy() {
        // ecHelper is still null if onCreate never reached its assignment.
        if(ecHelper!=null)
            ecHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    @Override
    public void finishWithRefresh() {
        // 88 asks the screen below to close as well; see onActivityResult.
        setResultStub(88);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // result code 88 is passed on up the activity stack
        if (resultCode == 88 && getParent() == null) {
            setResultStub(88);
            finish();
        }
    }

    /** Result of opening the goods in the trade SDK: a failure is told to the user. */
    static class GoodEcCallback implements EcOpenUrlCallback {
        private final GoodDetailActivity activity;

        GoodEcCallback(GoodDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int code, String message) {
            // The callback can arrive after the screen has begun closing; no message is shown
            // then.
            if (!activity.isFinishing()) {
                activity.showMessage(message);
            }
        }
    }

    /** Immersive title bar: opaque in step with the scroll over the square cover. */
    static class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
        private final GoodDetailActivity activity;

        ScrollChangeListener(GoodDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // alpha is scrollY divided by the cover height, clamped to 0..1. With a 1080 px cover,
            // scrollY 270 gives 0.25 and scrollY 1500 gives 1. A height of 0 or less makes the bar
            // opaque at once.
            int coverHeight = activity.coverPager.getLayoutParams().height;
            float alpha = coverHeight <= 0 ? 1f : Math.min(1f, Math.max(0f, scrollY / (float) coverHeight));
            activity.navigationBar.setBarOpaque(alpha, true);
        }
    }

    /** Without the immersive bar (below API 23) the title bar is opaque from the start. */
    static class ScrollPostRunnable implements Runnable {
        private final GoodDetailActivity activity;

        ScrollPostRunnable(GoodDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.navigationBar.setBarOpaque(1f, false);
        }
    }

    /** Share of the goods detail (title, text, link and picture as set by shareDetail). */
    static class BannerClickListener extends GoodsLayoutManager {
        final String imageUrl;
        final String desc;
        final String shareUrl;
        final String title;

        BannerClickListener(GoodDetailActivity activity, String imageUrl, String desc, String shareUrl, String title) {
            super(activity);
            this.imageUrl = imageUrl;
            this.desc = desc;
            this.shareUrl = shareUrl;
            this.title = title;
        }
    }

    /** Share of the goods (shareDownUp); a failed share is told to the user. */
    static class GoodsLayoutManager extends com.tormelin.share.ShareManager {
        private final GoodDetailActivity activity;

        GoodsLayoutManager(GoodDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShareError(int platform, Throwable error) {
            // A null error is skipped, since there is no message to show.
            if (!activity.isFinishing() && error != null) {
                activity.showMessage(error.getMessage());
            }
        }
    }

    /** Trade platform login: on success the purchase goes on; a failure is told to the user. */
    static class CategoryLayoutManager implements com.tormelin.ec.EcLoginCallback {
        private final GoodDetailActivity activity;
        final String sourceId;

        CategoryLayoutManager(GoodDetailActivity activity, String sourceId) {
            this.activity = activity;
            this.sourceId = sourceId;
        }

        @Override
        public void onSuccess() {
            // After a successful login the purchase is tried again, unless the screen is closing.
            if (!activity.isFinishing()) {
                ((CategorySelectListener) activity.getPresenter()).buy();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            if (!activity.isFinishing()) {
                activity.showMessage(message);
            }
        }
    }
}
