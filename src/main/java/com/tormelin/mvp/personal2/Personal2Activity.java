package com.tormelin.mvp.personal2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.analytics.Analytics;
import com.tormelin.annotation.PageName;
import com.tormelin.bookshelf.usergrade.ExpLevelView;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.MailBindingActivity;
import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.RequestType;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.FormatUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.ActivityHelper;
import com.tormelin.mainutil.EventRegistry;
import com.tormelin.mainutil.MvpView;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.SettingAll;
import com.tormelin.storage.AppStorage;
import com.tormelin.update.UpdateChecker;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionEntity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@PageName
public class Personal2Activity extends BaseMvpActivity<Personal2Contract.Presenter>
        implements Personal2Contract.View2, View.OnClickListener, MvpView {

    private View vipGroup, menuGroup;
    private RecyclerView menuList;
    private RoundedImageView bannerView;
    private UserHeadView header;
    private TextView weekReadTimeTv;//本周阅读
    private TextView vipTitleTv;//vip等级
    private TextView giftTv;//非充值赠送
    private TextView coinTv;//充值
    private TextView titleFreeCoins;//赠送币
    private TextView userName;
    private ExpLevelView expLevelView;//用户等级
    private View userLevelGroup;
    private TextView rechargeDisTv;
    private TextView messageCount;
    private View settingNotify;
    private View settingImg;

    private final String BIND_EMAIL_ACTION = "BIND_EMAIL_ACTION";
    private final String FREE_COIN_ACTION = "FREE_COIN_ACTION";

    MenuTab[] menuTabs;
    MenuAdapter menuAdapter;
    View bindPhoneGiftGroup;   //赠送币任务-绑定手机
    View bindEmailGiftGroup;   //赠送币任务-绑定邮箱
    VipOldGroup vipOldGroup;
    VipNewGroup vipNewGroup;

    private void initView() {
        int navBarPadding = SmartBarUtils.getNavigationBarPaddingTop(this);
        if (navBarPadding > 0) {
            // 适配全面屏
            View v = find(R.id.top_bar_group);
            // Measured height is only known after the first layout pass, so the change is posted.
            // The bar grows by the padding it gains, so its content keeps its height. For example,
            // h=120 and padding 60 gives height 180 with the content starting 60px down.
            v.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 适配全面屏
                        View v = find(R.id.top_bar_group);
                        int h = v.getMeasuredHeight();
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        lp.height = h + navBarPadding;
                        v.setPadding(0, navBarPadding, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        header.setFrameScale(1.2f);//个人中心头像框
        header.setDefaultFrame(R.drawable.header_frame_normal);//个人中心头像框

        setupBackgrounds();
        menuAdapter = new MenuAdapter(this);

        menuAdapter.setItemClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof ProtocolData.Response_1204_Navigation) {
                    ProtocolData.Response_1204_Navigation item = (ProtocolData.Response_1204_Navigation) tag;

                    reportPoint(item.id);
                    executeNdAction(item.ndAction);

                    RecyclerView.ViewHolder viewHolder = menuList.findContainingViewHolder(v);
                    // The red dot is cleared once, and only this row is rebound rather than the
                    // whole adapter. Other listeners are notified only on that first click,
                    // because the flag is then 0.
                    if (item.isShowRed == 1 && viewHolder instanceof MenuAdapter.ViewHolder) {
                        item.isShowRed = 0;
                        ((MenuAdapter.ViewHolder) viewHolder).bindData(item, viewHolder.getAdapterPosition());

                        EventRegistry.notifyChanged();
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        menuList.setAdapter(menuAdapter);

        // Default item params fill the list width instead of wrapping to content.
        menuList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    private void bindViews() {
        bindPhoneGiftGroup = find(R.id.bind_phone_gift_group);
        bindEmailGiftGroup = find(R.id.bind_email_gift_group);
        // The bind gift tasks stay hidden until user info says to show them.
        bindPhoneGiftGroup.setVisibility(View.GONE);
        bindEmailGiftGroup.setVisibility(View.GONE);
        bannerView = (RoundedImageView) find(R.id.banner_view);
        menuGroup = find(R.id.menu_group);

        weekReadTimeTv = (TextView) find(R.id.week_read_time_tv);
        vipTitleTv = (TextView) find(R.id.vip_title_tv);
        expLevelView = (ExpLevelView) find(R.id.exp_level_view);
        userLevelGroup = find(R.id.user_level_group);
        userName = (TextView) find(R.id.user_name);
        coinTv = (TextView) find(R.id.coin_tv);
        titleFreeCoins = (TextView) find(R.id.title_free_coins);
        titleFreeCoins.setText(ResourceUtil.getString(R.string.free_coins));
        giftTv = (TextView) find(R.id.gift_tv);
        vipGroup = find(R.id.vip_group);
        // The VIP area stays hidden until showUserInfo decides which data is present.
        vipGroup.setVisibility(View.GONE);
        vipOldGroup = new VipOldGroup((ViewStub) find(R.id.vip_group_old));
        vipNewGroup = new VipNewGroup((ViewStub) find(R.id.vip_group_new), new CountdownView.Listener<CustomCountDowView>() {

            @Override
            public void onFinish(CustomCountDowView customCountDowView) {
                // Repeated finish callbacks in quick succession are ignored, so the countdown end
                // triggers a single refresh.
                if (ActivityUtil.isFastClick(customCountDowView)) return;
                customCountDowView.setVisibility(View.GONE);
                Personal2Contract.Presenter presenter  = getPresenter();
               // The presenter may be absent when the countdown ends, so the refresh is skipped
               // then.
               if(presenter!=null){
                   presenter.refresh();
               }

            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long l) {

            }
        });

        // Exactly three tabs. showUserInfo walks this array by index against the navigation list.
        menuTabs = new MenuTab[]{
                new MenuTab(find(R.id.menu_tab1)),
                new MenuTab(find(R.id.menu_tab2)),
                new MenuTab(find(R.id.menu_tab3)),
        };
        header = (UserHeadView) find(R.id.header);
        rechargeDisTv = (TextView) find(R.id.recharge_dis);
        messageCount = (TextView) find(R.id.message_count);
        settingNotify = find(R.id.setting_notify);
        settingImg = find(R.id.setting_img);

        // settingNotify is already assigned above, so the dot can be set here.
        refreshUpdateDot();


        find(R.id.message_group).setOnClickListener(this);
        settingImg.setOnClickListener(this);
        // The optional views may be absent from the layout, so they are checked before wiring.
        if(find(R.id.personal_info_click)!=null){
            find(R.id.personal_info_click).setOnClickListener(this);
        }
        if(header!=null){
            header.setOnClickListener(this);
        }
        find(R.id.to_gift_detail_group).setOnClickListener(this);
        find(R.id.go_recharge).setOnClickListener(this);
        bannerView.setOnClickListener(this);
        bindPhoneGiftGroup.setOnClickListener(this);
        bindEmailGiftGroup.setOnClickListener(this);

        menuList = (RecyclerView) find(R.id.menu_list);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A String tag is run as an action. A tab carrying both navigation and tab tags is
                // also handled, so one view can trigger both.
                if (v.getTag() instanceof String) {
                    executeNdAction((String) v.getTag());
                }
                if (v.getTag(MenuTab.TAG_NAVIGATION) instanceof ProtocolData.Response_1204_Navigation
                        && v.getTag(MenuTab.TAG_TAB) instanceof MenuTab) {
                    MenuTab menuTab = (MenuTab) v.getTag(MenuTab.TAG_TAB);
                    ProtocolData.Response_1204_Navigation navigation = (ProtocolData.Response_1204_Navigation) v.getTag(MenuTab.TAG_NAVIGATION);

                    // The flag is cleared before onTabClicked, so the tab redraws without its red
                    // dot.
                    navigation.isShowRed = 0;
                    menuTab.onTabClicked(navigation);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        for (MenuTab tab : menuTabs) {
            tab.tabView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail() {
        // A stored action overrides the built-in email binding screen. With none stored, the
        // screen opens with the current email when a session exists.
        String bindEmailAction = AppStorage.getInstance().getString(BIND_EMAIL_ACTION, "");
        if (!StringUtil.isEmpty(bindEmailAction)) {
            executeNdAction(bindEmailAction);
        } else {
            Intent intent = new Intent(getActivity(), MailBindingActivity.class);
            SessionEntity session = SessionManager.getCurrentSession();
            if (session != null) {
                intent.putExtra("eMail", session.getEmail());
            }
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Without a session nothing happens. Binding results come back under request code 372.
        SessionEntity session = SessionManager.getCurrentSession();
        if (session != null) {
            Intent intent = new Intent(getActivity(), PhoneBindingActivity.class);
            intent.putExtra("account", session.getAccount());
            intent.putExtra("phone", session.getPhone());
            startActivityForResult(intent, 372);
        }
    }

    /**
     * 非充值币跳转
     */
    private void openGiftMoney() {
        // A stored action replaces the gift coin details screen.
        String freeCoinAction = AppStorage.getInstance().getString(FREE_COIN_ACTION, "");
        if (!StringUtil.isEmpty(freeCoinAction)) {
            executeNdAction(freeCoinAction);
        } else {
            Intent intent = new Intent(getActivity(), GiftMoneyDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 消息
     */
    private void openMessage() {
        if (!SessionManager.isLogin()) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MetaDetailActivity.class);
            SessionEntity session = SessionManager.getCurrentSession();
            MetaDetailHelper.Entry entry = new MetaDetailHelper.Entry();
            entry.templet = MetaDetailHelper.Entry.Templet.auto;
            entry.code = "Message";
            entry.title = ResourceUtil.getString(R.string.userCenter_message);

            // The part after the first comma following '?' is dropped from the icon URL before it
            // is passed on.
            entry.iconResURL = cleanUrl(session.getIconUrl());

            intent.putExtra("meta_data", entry);
            intent.putExtra("isFriendModule", true);
            startActivity(intent);
        }
    }

    /**
     * 设置页面
     */
    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingAll.class);
        startActivity(intent);
    }

    /**
     * 个人资料编辑
     */
    private void openPersonalEdit() {
        long trackPoint = 40010200;
        Analytics.track(trackPoint);
        saveTempTrackPath(trackPoint);
        PersonalEditActivity.start(this);
    }


    /**
     * Cuts the URL at the first comma after the '?'. For example, "a/b.png?w=1,h=2" becomes
     * "a/b.png?w=1". The URL comes back unchanged when it is empty, has no '?', has '?' at index
     * 0, or has no comma after it.
     */
    private String cleanUrl(String url) {
        String te;
        int beginIndex, endIndex;
        if (!TextUtils.isEmpty(url)) {
            beginIndex = url.indexOf("?");
            endIndex = url.indexOf(",", beginIndex);
            if (beginIndex > 0 && endIndex > 0) {
                te = url.substring(0, endIndex);
                return te;
            }
        }

        return url;
    }

    private void setupBackgrounds() {
        GradientDrawable drawable = DrawableUtil.createGradientDrawable(this, new int[]{Color.parseColor("#fecf86"), Color.parseColor("#fef7aa")}, GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0, 0);
        // There are four corner pairs. The last pair is zero, so one corner stays square, while
        // the badge below is rounded on all four.
        DrawableUtil
                .setCornerRadii(drawable, new float[]{DimenUtil.dpToPx(6f), DimenUtil.dpToPx(6f),
                        DimenUtil.dpToPx(6f), DimenUtil.dpToPx(6f),
                        DimenUtil.dpToPx(6f), DimenUtil.dpToPx(6f),
                        0f, 0f});
        rechargeDisTv.setBackground(drawable);

        GradientDrawable drawable1 = DrawableUtil.createSolidDrawable(this, Color.parseColor("#ff5959"), 0, 0,
                new float[]{DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f),
                        DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f),
                        DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f),
                        DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f)});
        messageCount.setBackground(drawable1);

    }


    private void setReadTime(long duringMinutes) {
        String showTime;
        // duringMinutes is split into hours and the minutes left over, e.g. 135 gives 2 and 15.
        int hours = (int) (duringMinutes / 60);
        int min = (int) (duringMinutes % 60);

        showTime = FormatUtil.format(getResources().getString(R.string.msg_read_time), hours, min);

        weekReadTimeTv.setText(showTime);


    }

    private void setUnreadCount(int unreadCount) {
        // The count is capped at 99 for the badge. Zero or negative hides it.
        if (unreadCount > 0) {
            unreadCount = Math.min(unreadCount, 99);
            //红点
            messageCount.setText(String.valueOf(unreadCount));
            messageCount.setVisibility(View.VISIBLE);
        } else {
            messageCount.setVisibility(View.GONE);
        }

    }

    /**
     * 点击打点
     * @param pointId
     */
    private void reportPoint(long pointId){
        //拼接NetWriter
        NetWriter writer = new NetWriter();
        writer.append("pointId", pointId);
        // The selected menu position is sent as Type along with the clicked point.
        writer.append("Type", menuAdapter.getSelectedPosition());
        String url = writer.url(1302);

        ApplicationInit.requestManager.request(RequestType.ACT,
                1302,
                url,
                ProtocolData.BaseResponse.class,
                null,
                null,
                null,
                true);
    }



    /**
     * 用户信息展示
     * @param result
     */
    @Override
    public void showUserInfo(ProtocolData.Response_1204 result) {

        if (result.userInfo != null) {
            header.setHeadUrl(result.userInfo.headImg);
            header.setVip(true, result.userInfo.headFrameUrl);
            userName.setText(result.userInfo.nick);
            // The title is shown only for level 1 and up.
            vipTitleTv.setVisibility(result.userInfo.vipLv > 0 ? View.VISIBLE : View.GONE);
            vipTitleTv.setText("VIP" + result.userInfo.vipLv);
            expLevelView.setExpImgString(result.userInfo.expImg);
            // The level group is hidden only when there is neither an experience image nor a VIP
            // level.
            if (TextUtils.isEmpty(result.userInfo.expImg) && result.userInfo.vipLv < 1) {
                userLevelGroup.setVisibility(View.GONE);
            }

            coinTv.setText(String.valueOf(result.userInfo.coinsNum));
            giftTv.setText(String.valueOf(result.userInfo.freeCoinsNum));

            rechargeDisTv.setText(result.userInfo.tip);
            rechargeDisTv.setVisibility(TextUtils.isEmpty(result.userInfo.tip) ? View.GONE : View.VISIBLE);

            bindEmailGiftGroup.setVisibility(result.userInfo.isShowEmailBound ? View.VISIBLE : View.GONE);
            bindPhoneGiftGroup.setVisibility(result.userInfo.isShowPhoneBound ? View.VISIBLE : View.GONE);
            // The value is divided by 60 into whole minutes and the remainder is dropped.
            // setReadTime then splits it, e.g. 8130 gives 135 minutes, shown as 2 h 15 min.
            setReadTime(result.userInfo.weekReadTime / 60);
        }

        // The VIP area is shown if either the new or the old membership data is present.
        if (result.isNewResponse || result.cardInfo != null || result.welfarePackageInfo != null) {
            vipGroup.setVisibility(View.VISIBLE);
        } else {
            vipGroup.setVisibility(View.GONE);
        }

        // 会员中心新版
        ProtocolData.WelfarePackageInfo welfarePackageInfo = result.isNewResponse ? result.welfarePackageInfo : null;
        vipNewGroup.bind(welfarePackageInfo);

        // 老版会员数据
        ProtocolData.Response_1204_CardInfo cardInfo = welfarePackageInfo == null ? result.cardInfo : null;
        vipOldGroup.bind(cardInfo);


        if (result.navigation != null && !result.navigation.isEmpty()) {
            int size = result.navigation.size();
            for (int i = 0; i < menuTabs.length; i++) {
                boolean isFirst = i == 0;
                boolean isLast = i == size - 1;

                // Edge flag: 1 for the first tab, 2 for the tab at the last navigation index, 0
                // otherwise. With size 1, tab 0 is both first and last and gets 1. With size 2 the
                // flags are 1, 2, 0, and tab 2 gets null. With more than 3 entries the extras are
                // ignored and no tab gets 2.
                menuTabs[i].bind(i < size ? result.navigation.get(i) : null, isFirst ? 1 : isLast ? 2 : 0);
            }

            menuGroup.setVisibility(View.VISIBLE);
        } else {
            menuGroup.setVisibility(View.GONE);
        }

        ProtocolData.Response_1204_Banners banners = null;
        ArrayList<ProtocolData.Response_1204_Banners> bannerList = result.banners;
        if (bannerList != null && !bannerList.isEmpty()) {
            // Only the first banner is shown. An empty or null list hides the banner view.
            banners = bannerList.get(0);
        }
        showBanner(banners);

        // A null list keeps the menu's previous items. The selected position is still updated.
        if (result.listNavigation != null) {
            menuAdapter.setDataArray(result.listNavigation);
        }
        menuAdapter.setSelectedPosition(result.redPointType);
        settingNotify.setVisibility(UpdateChecker.hasUpdate() ? View.VISIBLE : View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
            case R.id.personal_info_click://个人信息编辑
                openPersonalEdit();
                break;
            case R.id.setting_img:
                openSettings();
                break;
            case R.id.go_recharge:
                long trackPoint = 40020600;
                Analytics.track(trackPoint);
                saveTempTrackPath(trackPoint);
                NdActionExecutor.getInstance(getActivity()).toRecharge();
                break;
            case R.id.to_gift_detail_group:
                openGiftMoney();
                break;
            case R.id.banner_view:
                // The tag is only set when showBanner shows a banner with an image, so hidden
                // banners do nothing here.
                if (v.getTag() instanceof ProtocolData.Response_1204_Banners) {
                    ProtocolData.Response_1204_Banners banners = (ProtocolData.Response_1204_Banners) v.getTag();
                    // A failing action is caught so the presenter still hears about the banner
                    // click.
                    try {
                        executeNdAction(banners.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getPresenter().onBannerClick();
                }
                break;
            case R.id.bind_phone_gift_group:
                bindPhone();
                break;
            case R.id.bind_email_gift_group:
                bindEmail();
                break;
            case R.id.message_group:
                openMessage();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_new_layout);
        // bindViews must run before initView. initView and setupBackgrounds use header, menuList,
        // rechargeDisTv and messageCount, which are only assigned in bindViews.
        bindViews();
        initView();
        EventRegistry.register(this);//监听事件传递到用户中心刷新数据
         getPresenter().refresh();
    }

    @Override
    protected void onDestroy() {
        EventRegistry.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null parent means the activity is hosted as a tab, so it is remembered as the last
        // visited page.
        if (getParent() != null) {
            AppStorage.getInstance().putInt("lastVisitPage",R.id.changdu_tab_personal);
        }
        refreshUnreadCount();
        reportTimingOnCreate(40000010);
    }

    @Override
    protected void onResumeFromPause() {
        super.onResumeFromPause();
        // The update dot is re-checked on return, since an update may have been found meanwhile.
        refreshUpdateDot();
    }

    @Override
    protected Personal2Contract.Presenter createPresenter() {
        return new PersonalPresenter(this);
    }

    @Override
    public void onUserInfoRefreshed(ProtocolData.GetUserInfoResponse getUserInfoResponse) {
        SessionEntity session = SessionManager.getCurrentSession();
        // coinTv may not be bound yet. Coins come from the session at once, and a full refresh
        // follows.
        if (session != null && coinTv != null) {
            coinTv.setText(String.valueOf(session.getCoins()));
            giftTv.setText(String.valueOf(session.getFreeCoins()));
        }
        getPresenter().refresh();
    }

    @Override
    public void onError() {

    }

    @Override
    public void showBanner(ProtocolData.Response_1204_Banners banner) {
        boolean show = banner != null && !StringUtil.isEmpty(banner.img);
        bannerView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        ImageLoader.getInstance().pullForImageView(banner.img, 0, bannerView);
        // The click handler reads this banner back from the tag.
        bannerView.setTag(banner);
    }

    private void refreshUnreadCount() {
        BackgroundTasks.executor.execute(new Runnable() {

            @Override
            public void run() {
                // The unread count is read from the database off the main thread. Only the result
                // is posted back to the UI.
                final int unreadCount = MessageMetaDBHelper.countNoRead();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after a background DB query, so the activity may already be
                        // gone. Views are not touched then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        setUnreadCount(unreadCount);
                    }
                });
            }
        });
    }

    private void refreshUpdateDot() {
        settingNotify.setVisibility(UpdateChecker.hasUpdate() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }
    //----------------------------------MvpActivity--------------------------------

    @Override
    public void onRefreshRequired() {
        ActivityHelper.notifyRefreshRequired(this);
    }

    @Override
    public void onUserInfoResult(ProtocolData.GetUserInfoResponse response, boolean fromDbCache) {
        ActivityHelper.handleUserInfo(this, response, fromDbCache);
    }

}
