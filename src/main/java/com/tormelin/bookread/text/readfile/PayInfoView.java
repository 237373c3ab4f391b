/*
 * Shows the purchase panel for a locked chapter and turns its buttons into unlock, recharge,
 * reward-ad and refresh requests. Child views are looked up and their click listeners wired in
 * onFinishInflate, so the panel must be inflated from a layout that holds those ids before
 * bindData or setColor is called. bindData takes either an Action_20018_Response or a BuyResponse
 * and fills the unlock button, balance line, charge tips, foot links, ad button, batch panel and
 * VIP row from it. Clicks either pass an action string to the hosting BaseActivity or broadcast a
 * chapter refresh through BookReadReceiver, with flags built from the unlock hint's tag. The
 * static fields keep the auto-buy checkbox choice shared by every instance until the balance tag
 * or currentState changes.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.RewardAdCallback;
import com.tormelin.advertise.RewardAdListener;
import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.AdConfig;
import com.tormelin.bookread.AdItemConverter;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.changdulib.ConfigManager;
import com.tormelin.changdulib.LogWriter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Action_20018_Response;
import com.tormelin.netprotocol.ProtocolData.AdvertiseUnit;
import com.tormelin.netprotocol.ProtocolData.BuyResponse;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.Response_1033;
import com.tormelin.netprotocol.ProtocolData.Response_20002_Admob;
import com.tormelin.netprotocol.ProtocolData.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.ProtocolData.Response_20002_FootLink;
import com.tormelin.netprotocol.client.RewardAdBase;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.ralmetix.app.PayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChildViewsHolder, so getChildViews can hand the reader its clickable views and
 * applyTheme can restyle it.
 */
public class PayInfoView extends LinearLayout implements ViewParagraph.ChildViewsHolder {

    /**
     * Last response given to bindData; the refresh button's click uses its type to choose the
     * first argument of the refresh broadcast.
     */
    private BaseNdData currentData;

    /**
     * Chapter given to bindData; the reward-ad callback reads its name and file key for the server
     * report and for recording bought chapters.
     */
    public BookFileInfo chapterInfo;

    TextView goToGpButton;

    TextView watchAdButton;

    TextView chargeTipView;

    TextView chargeTip2View;

    /**
     * Holds exactly three link slots in layout order; bindFootLinks fills them and shows none
     * beyond the third link.
     */
    TextView[] footLinkViews;

    View vipPanel;

    TextView vipText;

    ImageView vipTipIcon;

    TextView balanceText;

    TextView tipText;

    TextView unlockHintText;

    View unlockHintLeft;

    View unlockHintRight;

    TextView optionsButton;

    ImageView refreshButton;

    TextView checkHintText;

    View checkHintPanel;

    View multiDivider;

    ImageView checkHintImage;

    /**
     * Clickable views that getChildViews returns ahead of the batch panel's own views.
     */
    View[] allViews;

    /**
     * Created in onFinishInflate around the mulity_part view; it shows batch-purchase items only
     * when bindMulityList gets a non-empty list with money info.
     */
    private BatchPayPanel multiPart;

    /**
     * Static, so every panel shares the user's last checkbox choice; bindData resets it to true
     * when the balance tag or currentState changes.
     */
    private static boolean autoBuySelected = true;

    /**
     * Key for the tag that bindData reads with getTag(int); that tag must hold an Integer before
     * bindData runs, or the unboxing cast throws.
     */
    public static int balanceTagKey = 152492640;

    /** Hash of the reader screen that owns the panels' shared state. */
    public static int ownerHash;

    /**
     * Compared with lastState in bindData; any change resets the shared checkbox choice to
     * selected.
     */
    public static int currentState = 0;

    /**
     * Value of currentState at the previous bindData call.
     */
    private static int lastState;

    /**
     * Balance tag seen at the previous bindData call; a different tag resets the checkbox choice.
     */
    private static int lastBalanceTag;

    /**
     * Tag on goToGpButton meaning that a click refreshes the chapter instead of running an action
     * string.
     */
    private static final String TAG_UNLOCK = "unlock";
    private static final String TAG_PAY_INFO_VIEW = "payInfoView";

    /**
     * Set on unlockHintText when a BuyResponse has result state 10015; buildBookFlags then returns
     * 6 and setColor paints the hint red.
     */
    public final static String TAG_DISPENSE_NEW_USER = "DISPENSE_XML_ND_NEWUSER";

    /**
     * Set on unlockHintText by bindVipSpeed when speed text is present; it adds 8 to the book
     * flags and keeps the auto-buy setting untouched on unlock.
     */
    public final static String TAG_UNLOCK_VIP_SPEED = "UNLOCK_VIP_SPEED";

    /**
     * Every constructor calls initViews, which does nothing; child lookups happen only in
     * onFinishInflate, so a panel built in code without inflation keeps null child fields.
     */
    public PayInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public PayInfoView(Context context,  AttributeSet attrs) {
        super(context,  attrs);
        initViews(context);
    }

    public PayInfoView(Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context,  attrs,  defStyleAttr);
        initViews(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Android 5.0, hence the API
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayInfoView(Context context,  AttributeSet attrs,  int defStyleAttr, int defStyleRes) {
        super(context,  attrs,  defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context){
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        vipPanel = findViewById(R.id.panel_vip);
        vipText = findViewById(R.id.vip_text);
        vipTipIcon = findViewById(R.id.vip_tip);

        goToGpButton = findViewById(R.id.goToGp);
        watchAdButton = findViewById(R.id.watch_ad);
        chargeTipView = findViewById(R.id.charge_tip);
        chargeTip2View = findViewById(R.id.charge_tip_2);
        checkHintText = findViewById(R.id.check_hint);
        checkHintPanel = findViewById(R.id.panel_check_hint);
        checkHintImage = findViewById(R.id.img_check_hint);
        TextView footLink1 = findViewById(R.id.foot_link);
        TextView footLink2 = findViewById(R.id.foot_link1);
        TextView footLink3 = findViewById(R.id.foot_link2);
        footLinkViews = new TextView[]{footLink1, footLink2, footLink3};
        balanceText = findViewById(R.id.tx_balance);
        tipText = findViewById(R.id.tip);
        unlockHintText = findViewById(R.id.unlock_hint);
        multiDivider = findViewById(R.id.mulity_divider);

        unlockHintLeft = findViewById(R.id.unlock_hint_left);
        unlockHintRight = findViewById(R.id.unlock_hint_right);
        optionsButton = findViewById(R.id.options);
        refreshButton = findViewById(R.id.refresh);

        // Built here, before any bind call, because bindMulityList, setColor and getChildViews all
        // use it.
        multiPart = new BatchPayPanel(getContext(), findViewById(R.id.mulity_part), this);

        allViews = new View[]{
                goToGpButton,
                optionsButton,
                watchAdButton,
                checkHintPanel,
                refreshButton,
                footLink1,
                footLink2,
                footLink3,
                vipTipIcon
        };


        // The string resource holds markup, so it goes through Html.fromHtml rather than straight
        // into setText.
        optionsButton.setText(Html.fromHtml(getResources().getString(R.string.more_recharge_options)));
        goToGpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the click when AppHelper.isClickAllowed refuses it for this view's hash
                // with the 1000 argument, so repeated taps do not run the action twice.
                if (!AppHelper.isClickAllowed(v.hashCode(), 1000))
                    return;
                // Registered before acting, so a payment finished from this click triggers a
                // chapter refresh.
                registerRechargeListener();
                Object tag = v.getTag();
                if (tag != null) {
                    String action = tag.toString();
                    // TAG_UNLOCK comes from bindUnlockButton when the balance is enough or the
                    // result state is 10015; any other tag is a charge URL handed to
                    // executeAction.
                    if (TAG_UNLOCK.equals(action)) {
                        // When the VIP speed tag is present, the stored auto-buy setting is left
                        // as it is; otherwise it is written from the negated checkbox selection.
                        if (unlockHintText != null && unlockHintText.getTag() != null &&
                                TAG_UNLOCK_VIP_SPEED.equalsIgnoreCase(unlockHintText.getTag().toString())) {

                        } else {
                            AppHelper.setAutoBuyChapter(!checkHintImage.isSelected());
                        }

                        Analytics.getInstance().onEvent(v.getContext(), "single_chapter_buy", null);
                        // Asks the reader to reload the chapter with the flags from
                        // buildBookFlags, for example 2, 6, or 10 when the VIP speed tag is set.
                        BookReadReceiver.sendRefreshChapter(false, buildBookFlags());
                    } else
                        executeAction(action);
                }
            }
        });

        watchAdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isClickAllowed(v.hashCode(), 1000))
                    return;
                // The tag is the Response_20002_Admob stored by bindFootLinks; the button has no
                // tag until a response with ad info has been bound.
                RewardAdBase admob = (Response_20002_Admob) v.getTag();

                if (admob == null)
                    return;

                List<AdvertiseUnit> advertises = admob.advertises;
                // A non-empty unit list goes through AdConfig.showRewardAd; otherwise the ad is
                // loaded through AdvertiseFactory as an AdMob ad using the response's id string.
                if (advertises != null && advertises.size() > 0) {
                    // With AppConfig.flagUnused set, two fixed units with sdk type and ad type 3
                    // are appended to the response's own list, so they stay in that list for later
                    // taps.
                    if (AppConfig.flagUnused) {
                        List<AdvertiseUnit> units = new ArrayList<>();
                        AdvertiseUnit advertiseUnit1 = ProtocolData.getInstance().new AdvertiseUnit();
                        advertiseUnit1.adsdkType = 3;
                        advertiseUnit1.adType = 3;
                        advertiseUnit1.gdsId = "AD_UNIT_ID_1";
                        units.add(advertiseUnit1);
                        AdvertiseUnit advertiseUnit2 = ProtocolData.getInstance().new AdvertiseUnit();
                        advertiseUnit2.adsdkType = 3;
                        advertiseUnit2.adType = 3;
                        advertiseUnit2.gdsId = "AD_UNIT_ID_2";
                        units.add(advertiseUnit2);
                        admob.advertises.addAll(units);
                    }

                    List<AdConfig.AdItem> adItems = AdItemConverter.toAdItemsFromAdvertiseUnits(admob.advertises);
                    // The reward ad is shown inside the parent layout of the watch button.
                    AdConfig.showRewardAd((ViewGroup) watchAdButton.getParent(), adItems, null, 0,
                            new RewardAdListener() {
                                @Override
                                public void onAdError(AdError error) {
                                    ToastUtils.postShortToast(ResourceUtil.getString(R.string.fail_to_reward_vedio)+":"+error.errorMessage);
                                }

                                @Override
                                public void onAdRewarded(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
                                    // After a reward, the server is told which unit paid out and
                                    // for which book and chapter through request 1033; a null
                                    // chapterInfo sends empty strings.
                                    NetWriter netWriter = new NetWriter();
                                    netWriter.append("AdmobID", unitId);
                                    netWriter.append("BookId", chapterInfo == null ? "" : chapterInfo.name);
                                    netWriter.append("ChapterId", chapterInfo == null ? "" : chapterInfo.getFileKey());
                                    netWriter.append("adSdkType", AdItemConverter.adSdkTypeToCode(type));
                                    netWriter.append("adType", AdItemConverter.adPlacementTypeToCode(placement));
                                    netWriter.append("adAppId", appId);

                                    String url = netWriter.url(1033);
                                    DataPuller dataPuller = new DataPuller();
                                    dataPuller.pullData(CacheType.ACT, 1033, url, Response_1033.class, null, null, new PullCallback<Response_1033>() {
                                        @Override
                                        public void onPulled(int requestId, Response_1033 response, DataState state) {
                                            // Result state 10000 takes the success path; any other
                                            // state only shows the server's message.
                                            if (response.resultState == 10000) {
                                                // Reward type "1" carries comma-separated chapter
                                                // ids; for example "12,13" becomes ["12", "13"], and
                                                // both are recorded as bought for this book before
                                                // the refresh.
                                                if (response.rewardType.equalsIgnoreCase("1")) {
                                                    String[] ids = response.rewardChapterIds.split(",");

                                                    PaymentManager.addBoughtChapters(chapterInfo.name, 0, ids);
                                                }
                                                ToastUtils.postShortToast(response.errMsg);
                                                BookReadReceiver.sendRefreshChapter(false, buildBookFlags());
                                            } else {
                                                ToastUtils.postShortToast(response.errMsg);
                                            }
                                        }

                                        @Override
                                        public void onError(int requestId, int errorCode, DataState state) {
                                            ToastUtils.postShortToast("errorCode:" + errorCode);
                                        }
                                    }, true);
                                }

                                @Override
                                public void onAdLoaded(AdSdkType type, AdPlacementType placement, String appId, String unitId) {

                                }

                                @Override
                                public void onRewardSkipped(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
                                    ToastUtils.postShortResToast(R.string.hint_reward_vedio);
                                }

                                @Override
                                public void onAdShown(AdSdkType type, AdPlacementType placement, String appId, String unitId) {
                                }

                                @Override
                                public void onAdClicked(AdSdkType type, AdPlacementType placement, String appId, String unitId) {

                                }
                            });
                } else {
                    // On success the chapter is refreshed; the last argument is true when
                    // flagUnused is set or ConfigManager reports debug mode.
                    AdvertiseFactory.getInstance().loadRewardAd(getContext(), admob.getIdsString(), AdSdkType.ADMOB, new RewardAdCallback(new RewardAdCallback.Listener() {
                        @Override
                        public void onSuccess() {
                            BookReadReceiver.sendRefreshChapter(false, buildBookFlags());
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    }), AppConfig.flagUnused || ConfigManager.getInstance().isDebug());
                }

            }
        });

        checkHintPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new selection is also stored in the static field, so the next bindData
                // restores it while the balance tag and state are unchanged.
                checkHintImage.setSelected(!checkHintImage.isSelected());
                autoBuySelected = checkHintImage.isSelected();

                // Asks the reader to redraw so that the toggled checkbox appears on screen.
                BookReadReceiver.sendRedraw();
            }
        });

        optionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isClickAllowed(v.hashCode(), 1000))
                    return;
                registerRechargeListener();
                Object tag = v.getTag();
                if (tag != null) {
                    String action = tag.toString();
                    executeAction(action);
                }
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is true only for an Action_20018_Response; bindData also
                // triggers this click after a delay to force a reload.
                BookReadReceiver.sendRefreshChapter(currentData instanceof Action_20018_Response, 1);
            }
        });
        // One listener serves all three foot links; each link's tag is the link URL set by
        // bindFootLinks, run as an action.
        OnClickListener payLinkListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isClickAllowed(v.hashCode(), 1000))
                    return;
                registerRechargeListener();
                Object tag = v.getTag();
                if (tag != null) {
                    String action = tag.toString();
                    executeAction(action);
                }
            }
        };
        for (TextView linkView : footLinkViews) {
            linkView.setOnClickListener(payLinkListener);
        }
        // The tag under style_click_wrap_data is the detail text set by bindVipSpeed; the dialog
        // shows it in the current day or night mode.
        if (vipTipIcon != null)
            vipTipIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    new SneakPreviewDialog(v.getContext(), ReadSettings.getInstance().isDayMode(), (String) tag).show();
                }
            });
    }

    // 分发辅助功能事件时出现的异常直接忽略
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Catches Throwable, so errors as well as exceptions are logged here instead of reaching
        // the caller.
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Throwable e) {
            Logger.error(e);

        }
    }

    // 点击链接，执行动作
    private void executeAction(String action) {
        // Nothing happens when the view's context is not a BaseActivity, for example a wrapped
        // context.
        Context context = getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).executeNdAction(action);
        }
    }

    /**
     * Starts at 2; the new-user tag replaces it with 6 and the VIP speed tag ORs in 8, giving 10.
     * Only one tag is held at a time, so 14 cannot come out of this method.
     * registerRechargeListener adds 16 on top.
     */
    private int buildBookFlags() {
        int flags = 2;
        if (unlockHintText != null && unlockHintText.getTag() != null) {
            String unlockTag = unlockHintText.getTag().toString();
            if (TAG_DISPENSE_NEW_USER.equalsIgnoreCase(unlockTag)) {
                flags = 6;
            }

            if (TAG_UNLOCK_VIP_SPEED.equalsIgnoreCase(unlockTag)) {
                flags |= 8;
            }
        }

        return flags;
    }

    private Drawable getIconDrawable(int color, int resId) {
        return ResourceUtil.getColoredDrawable(color, resId);
    }

    private Drawable getGreenBorderDrawable(int color) {
        return getTintedDrawable(color, R.drawable.bg_rectangle_green_border);
    }

    /**
     * SRC_ATOP paints the color only where the drawable has pixels, so the shape keeps its outline
     * and takes the theme color.
     */
    private Drawable getTintedDrawable(int color, int resId) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(resId);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable.mutate();
    }

    /**
     * Yields one of three states: "unlock now" when a 20018 response has enough money, a continue
     * label for a BuyResponse with state 10015, and otherwise a charge button whose tag is the
     * charge URL.
     */
    private void bindUnlockButton(BaseNdData data) {
        Response_20002_AmountNotEnough afs = null;
        boolean isFreeUser = false;
        if (data instanceof Action_20018_Response) {
            Action_20018_Response action20018Res = (Action_20018_Response) data;
            afs = action20018Res.forAmountNotEnough;
            if (action20018Res.isMoneyEnough) {
                goToGpButton.setText(R.string.unlock_now);
                goToGpButton.setTag(TAG_UNLOCK);
                optionsButton.setVisibility(GONE);
                // Returns before the options button is shown again, so it stays hidden while the
                // balance covers the unlock.
                return;
            }
        } else {
            // Any data that is not an Action_20018_Response must be a BuyResponse, or this cast
            // throws.
            BuyResponse buyRes = (BuyResponse) data;
            afs = buyRes.forAmountNotEnough;
            isFreeUser = buyRes.resultState == 10015;
        }

        String charageMoneyTip = afs == null ? "" : afs.charageMoneyTip;
        if (isFreeUser) {
            goToGpButton.setText(getResources().getString(R.string.btn_yes_download_continue));
            goToGpButton.setTag(TAG_UNLOCK);
        } else {
            if (afs != null && !StringUtils.isEmpty(afs.chargeDesc)) {
                goToGpButton.setText(afs.chargeDesc + (StringUtils.isEmpty(charageMoneyTip) ? "" : charageMoneyTip));
            } else {
                // Without a charge description, the label is formatted from txt_gp_quick with the
                // charge amount (0 when there is no shortage info), followed by the money tip when
                // one exists.
                goToGpButton.setText(String.format(getResources().getString(R.string.txt_gp_quick), afs == null ? 0 : afs.chargeMoney) + (StringUtils.isEmpty(charageMoneyTip) ? "" : charageMoneyTip));
            }
            // With no shortage info the tag is an empty string, which a click still passes to
            // executeAction.
            goToGpButton.setTag(afs != null ? afs.chargeUrl : "");
        }

        optionsButton.setVisibility(VISIBLE);
    }

    private boolean hasPending = false;

    /**
     * Builds a new array each call: the nine views of allViews first, then the batch panel's
     * views, so nine plus n batch views gives 9 + n entries.
     */
    @Override
    public View[] getChildViews() {
        View[] multiViews = multiPart.getAllViews();
        View[] views = new View[allViews.length + multiViews.length];
        for (int i = 0; i < allViews.length; i++) {
            views[i] = allViews[i];
        }
        for (int i = 0; i < multiViews.length; i++) {
            views[allViews.length + i] = multiViews[i];
        }
        return views;
    }

    // 应用主题
    @Override
    public void applyTheme() {
        setColor();
    }

    // 隐藏VIP面板
    public boolean hideVipPanel() {
        if (vipPanel != null) {
            vipPanel.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    // 绑定数据
    public void bindData(BaseNdData data, final long lastShowTime, BookFileInfo tempchapterInfo) {
        this.currentData = data;
        this.chapterInfo = tempchapterInfo;
        // Runs before the branch below because bindUnlockButton may hide the options button and
        // return early, which the rest of this method does not undo.
        bindUnlockButton(data);
        // 数据来源
        int money;
        int giftMoney;
        Response_20002_AmountNotEnough amountNotEnough = null;
        boolean hasSpeedInfo = false;
        if (data instanceof Action_20018_Response) {
            Action_20018_Response a20018Res = (Action_20018_Response) data;
            // A response that reports the chapter as bought triggers the refresh button 500 ms
            // later, so the chapter reloads without user action.
            if (a20018Res.hasBought) {
                ApplicationInit.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshButton != null)
                            refreshButton.performClick();
                    }
                }, 500);
            }
            // Calls bindVipSpeed, which sets or clears the unlock hint's tag; that tag later
            // drives buildBookFlags.
            bindActionResponse(a20018Res);
            // Shortage info is used only when the balance is not enough, so the charge tips and
            // forced auto-buy do not apply otherwise.
            if (!a20018Res.isMoneyEnough) {
                amountNotEnough = a20018Res.forAmountNotEnough;
            }
            money = a20018Res.money;
            giftMoney = a20018Res.giftMoney;
            unlockHintText.setText(a20018Res.message);

            hasSpeedInfo = !StringUtils.isEmpty(a20018Res.speedDescription);
        } else {
            BuyResponse buyRes = (BuyResponse) data;
            bindBuyResponse(buyRes);
            amountNotEnough = buyRes.forAmountNotEnough;
            money = buyRes.money;
            giftMoney = buyRes.giftMoney;
            if (buyRes.resultState == 10015) {
                unlockHintText.setText(buyRes.message);
                // Set after bindBuyResponse, so this tag overrides the tag that bindVipSpeed just
                // set or cleared.
                unlockHintText.setTag(TAG_DISPENSE_NEW_USER);
            }

            hasSpeedInfo = !StringUtils.isEmpty(buyRes.speedDescription);
        }
        // 提示文字
        String chargeTip = amountNotEnough == null ? "" : amountNotEnough.chargeTip;
        boolean hasChargeTip = !StringUtils.isEmpty(chargeTip);
        chargeTipView.setVisibility(hasChargeTip ? VISIBLE : GONE);
        if (hasChargeTip) {
            chargeTipView.setText(chargeTip);
        }
        String chargeTip2 = amountNotEnough == null ? "" : amountNotEnough.chargeTip2;
        boolean hasChargeTip2 = !StringUtils.isEmpty(chargeTip2);
        chargeTip2View.setVisibility(hasChargeTip2 ? VISIBLE : GONE);
        if (hasChargeTip2) {
            chargeTip2View.setText(chargeTip2);
        }
        // 自动购买
        if (amountNotEnough != null) {
            // Any shortage info turns the stored auto-buy setting on, so the checkbox panel below
            // is also shown.
            AppHelper.setAutoBuyChapter(true);
        }
        if (hasSpeedInfo) {
            // VIP加速时隐藏自动购买
            checkHintPanel.setVisibility(View.GONE);
        } else {
            // With no speed info the panel shows when there is a shortage or when auto-buy is
            // already on, and is hidden otherwise.
            checkHintPanel.setVisibility(amountNotEnough != null || AppHelper.isAutoBuyChapter() ? View.VISIBLE : View.GONE);
        }

        checkHintImage.setSelected(true);
        int tag = (int) getTag(balanceTagKey);
        boolean isStateChanged = currentState != lastState;

        // Example: with lastBalanceTag 3, a tag of 3 and no state change, the user's earlier
        // toggle is kept; a tag of 4 resets the checkbox to selected.
        if (tag != lastBalanceTag || isStateChanged) {
           autoBuySelected = true;
        }

        checkHintImage.setSelected(autoBuySelected);

        // Saved for the next bindData call, from any instance, to compare with.
        lastState = currentState;
        lastBalanceTag = tag;

        try {
            boolean equalMoney = SessionManager.getInstance().getMoney() == money
                    && SessionManager.getInstance().getGiftMoney() == giftMoney;
            // Refreshes 500 ms later when more than 60 seconds separate lastShowTime from now in
            // either direction, unless the session balance matches the response and is not marked
            // dirty. Example: shown 90 seconds ago with session money 10 against a response of 8
            // leads to a refresh.
            if (Math.abs(lastShowTime - System.currentTimeMillis()) > (60 * 1000)
                    && !(equalMoney && !SessionManager.getInstance().balanceDirty)) {
                ApplicationInit.mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (refreshButton != null)
                            refreshButton.performClick();
                    }
                }, 500);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    // 绑定回应
    private void bindActionResponse(Action_20018_Response actionRes) {
		// The balance line is formatted with money and gift money; with the Spanish-product flag
		// an "s" follows any amount above 1, so 3 gets "s" and 1 does not. The result is trimmed
		// before parsing as HTML.
		String moneyCountTip = ResourceUtil.getString(R.string.read_pay_view_balance);
		boolean isS = ResourceUtil.getBoolean(R.bool.is_ereader_spain_product);
		moneyCountTip = String.format(moneyCountTip, actionRes.money, isS && actionRes.money > 1 ? "s" : "",
				actionRes.giftMoney, isS && actionRes.giftMoney > 1 ? "s" : "");
		balanceText.setText(Html.fromHtml(moneyCountTip.trim()));
        bindFootLinks(actionRes.admob, actionRes.forAmountNotEnough);
        // Runs after bindFootLinks because a visible batch list hides the foot links and the ad
        // button that bindFootLinks just showed.
        bindMulityList(actionRes.pandaMulityWMLInfoList, actionRes.isMoneyEnough);
        bindVipSpeed(actionRes.speedDescription, actionRes.speedDetailedDescription);
    }

    // 绑定数据
    private void bindBuyResponse(BuyResponse buyRes) {
		// Builds the same balance line as bindActionResponse, with the same plural rule, but
		// without trimming it.
		String moneyCountTip = ResourceUtil.getString(R.string.read_pay_view_balance);
		boolean isS = ResourceUtil.getBoolean(R.bool.is_ereader_spain_product);
		moneyCountTip = String.format(moneyCountTip, buyRes.money, isS && buyRes.money > 1 ? "s" : "",
				buyRes.giftMoney, isS && buyRes.giftMoney > 1 ? "s" : "");
		balanceText.setText(Html.fromHtml(moneyCountTip));
        bindFootLinks(buyRes.admob, buyRes.forAmountNotEnough);
        // Always passes false, so a BuyResponse never shows the batch panel.
        bindMulityList(buyRes.pandaMulityWMLInfoList, false);
        bindVipSpeed(buyRes.speedDescription, buyRes.speedDetailedDescription);
    }

    // 绑定脚部链接
    private void bindFootLinks(Response_20002_Admob admobInfo, Response_20002_AmountNotEnough amountInfoSet) {
        boolean hasNoAds = admobInfo == null || admobInfo.quantity <= 0;
        List<Response_20002_FootLink> footLnks = amountInfoSet == null ? null : amountInfoSet.footLinks;
        int footCount = footLinkViews.length;
        int realCount = footLnks == null ? 0 : footLnks.size();
        // With ads available and more than one link, the last link is dropped to leave room for
        // the ad button. For example, three links become two slots, while a single link still
        // shows.
        if (!hasNoAds && realCount > 1) {
            realCount--;
        }
        for (int i = 0; i < footCount; i++) {
            boolean show = i < realCount;
            if (show) {
                footLinkViews[i].setText(footLnks.get(i).title);
                footLinkViews[i].setTag(footLnks.get(i).linkUrl);
            }
            footLinkViews[i].setVisibility(show ? View.VISIBLE : View.GONE);
        }
        watchAdButton.setVisibility(hasNoAds ? View.GONE : View.VISIBLE);

        // Without ad info the button is hidden but keeps any earlier tag and title.
        if (admobInfo != null) {
            watchAdButton.setText(admobInfo.title);
            watchAdButton.setTag(admobInfo);
        }

        // The options button always runs this fixed recharge action, whatever the response holds.
        optionsButton.setTag("ndaction:rechargecoin(pickchannel=1 )");
    }

    // 绑定批量列表
    public void bindMulityList(List<MulityWMLInfo> multiInfos, boolean hasMoneyInfo) {
        if (hasMoneyInfo && multiInfos != null && multiInfos.size() > 0) {
            for (TextView view : footLinkViews) {
                view.setVisibility(View.GONE);
            }
            watchAdButton.setVisibility(View.GONE);
            multiPart.updateItems(multiInfos);
            multiPart.setVisible(true);
            if (multiDivider != null)
                multiDivider.setVisibility(View.VISIBLE);
        } else {
            multiPart.setVisible(false);
            if (multiDivider != null)
                multiDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the layout has no VIP panel; otherwise it also sets or clears the unlock
     * hint's tag, overwriting any earlier tag.
     */
    private void bindVipSpeed(String name, String detailName) {
        if (vipPanel != null) {
            boolean hasVipSpeed = !StringUtils.isEmpty(name);
            vipPanel.setVisibility(hasVipSpeed ? View.VISIBLE : View.GONE);
            if (hasVipSpeed)
                vipText.setText(name);
            boolean hasTip = !StringUtils.isEmpty(detailName);
            vipTipIcon.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            if (hasTip)
                vipTipIcon.setTag(R.id.style_click_wrap_data, detailName);

            if (unlockHintText != null) {
                unlockHintText.setTag(hasVipSpeed ? TAG_UNLOCK_VIP_SPEED : null);
            }
        }
    }

    /**
     * Starts at 0, so the first setColor with any non-zero text color restyles every view.
     */
    int lastColor;

    /**
     * The VIP panel and balance line are restyled on every call; the remaining views change only
     * when the text color differs from lastColor.
     */
    public void setColor() {
        int color = ReadSettings.getInstance().getTextColor();
        boolean isDay = ReadSettings.getInstance().isDayMode();

        if (vipPanel != null) {
            vipPanel.setBackgroundColor(Color.parseColor("#0a000000"));
            vipText.setTextColor(color);
            vipText.setAlpha(0.6f);
            vipTipIcon.setImageDrawable(getIconDrawable(Color.parseColor(isDay ? "#59000000" : "#424242"), R.drawable.icon_svip_discribe));
        }

        if (isDay) {
            balanceText.setTextColor(color);
        } else {
            //夜间增强亮度
            int count = 255;
            // Scales each channel by 1.5 and caps it at 255; for example 0xFF808080 becomes alpha
            // 255 and 192 for red, green and blue.
            int a = Math.min(count, (int) (1.5f * Color.alpha(color)));
            int r = Math.min(count, (int) (1.5f * Color.red(color)));
            int g = Math.min(count, (int) (1.5f * Color.green(color)));
            int b = Math.min(count, (int) (1.5f * Color.blue(color)));
            int brightnessColor = Color.argb(a, r, g, b);
            balanceText.setTextColor(brightnessColor);
        }

        if (color != lastColor) {
            lastColor = color;
            goToGpButton.setBackgroundDrawable(getTintedDrawable(ReadSettings.getInstance().getButtonColor(), R.drawable.bg_rectangle_green_solid));
            goToGpButton.setTextColor(ReadSettings.getInstance().getButtonTextColor());

            watchAdButton.setBackgroundDrawable(getGreenBorderDrawable(color));
            watchAdButton.setTextColor(color);

            // This check sits inside the color-change block, so a later tag change alone does not
            // recolor the hint.
            if (unlockHintText.getTag() != null && TAG_DISPENSE_NEW_USER.equalsIgnoreCase(unlockHintText.getTag().toString())) {
                unlockHintText.setTextColor(getResources().getColor(R.color.ipay_red));
            } else {
                unlockHintText.setTextColor(color);
            }
            unlockHintText.setAlpha(0.5f);
            unlockHintLeft.setBackgroundColor(color);
            unlockHintLeft.setAlpha(0.3f);
            unlockHintRight.setBackgroundColor(color);
            unlockHintRight.setAlpha(0.3f);
            if (multiDivider != null) {
                multiDivider.setBackgroundColor(color);
                multiDivider.setAlpha(0.3f);
            }

            tipText.setTextColor(color);
            tipText.setAlpha(0.5f);

            optionsButton.setTextColor(color);
            optionsButton.setAlpha(0.7f);
            checkHintText.setTextColor(color);
            checkHintText.setAlpha(0.7f);
            checkHintImage.setImageDrawable(getIconDrawable(color, R.drawable.checkbox_2_selector));
            checkHintImage.setAlpha(0.7f);
            Drawable refreshDrawable = getIconDrawable(color, R.drawable.refresh_icon);
            refreshButton.setImageDrawable(refreshDrawable);
            refreshButton.setAlpha(0.5f);

            for (TextView linkView : footLinkViews) {
                linkView.setBackgroundDrawable(getGreenBorderDrawable(color));
                linkView.setTextColor(color);
            }
            // Lets the batch panel restyle its own views with the new color.
            multiPart.refreshViews();
        }
    }

    /**
     * Sets a PayHelper success listener that refreshes the chapter only when the context is a
     * ViewerActivity. It adds 16 to the flags computed at success time, so 2 becomes 18.
     */
    private void registerRechargeListener() {
        if (ConfigManager.getInstance().isDebug()) {
            LogWriter.writeLine("==================设置充值监听======");
        }
        PayHelper.setPaySuccessListener(new PayHelper.PaySuccessListener() {
            @Override
            public void onSuccess() {
                Context context = getContext();
                if (context instanceof ViewerActivity) {
                    BookReadReceiver.sendRefreshChapter(false, buildBookFlags() | 16);
                }
            }
        });
    }
}
