/*
 * Entry activity that shows the splash layout, waits on the privacy dialog, and then runs the
 * first-run guide before handing off to SplashActivity. onCreate saves any app-link URI and calls
 * showSplash. Agreement, or no dialog being needed, leads to continueStartup, which sets up
 * reporting, refreshes identity data, counts app opens and picks the route. The Spain and stories
 * products go straight to SplashActivity. Other products run FacebookLoginGuide followed by
 * GenderSelectGuide, or GenderSelectGuide alone. The shared guideCallback ends the guide by
 * clearing the first-install flags and starting SplashActivity. The finish, key, result and resume
 * events are forwarded to the current guideStep.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.ActivityHost;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.EventReporter;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.home.AuthOnInstallHelper;
import com.tormelin.home.PrivacyDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.splash.SplashActivity;
import com.tormelin.startup.StartupInitializer;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;

public class GuideActivity extends BaseActivity implements ActivityHost {

    /**
     * Intent extra read into tutorialId; DEFAULT_TUTORIAL is used when the extra is absent.
     */
    public final static String TUTORIALS_EXTRA = "tutorials";

    /**
     * Default-settings key holding the launch count, which is increased once per continueStartup.
     */
    public static final String APP_OPEN_COUNT_KEY = "appOpenCount";
    public static final int DEFAULT_TUTORIAL = -11589888;
    public final String NEED_NEW_VERSION_KEY = "isNeedShowNewVersion_Key_1";
    private static final String PUSH_INFO_PREFS = "PushInfo";
    private int tutorialId = DEFAULT_TUTORIAL;
    private GuideStep guideStep = null;
    /**
     * Final callback of the guide chain, passed to GenderSelectGuide. It stores
     * isFirstInstall=false so later launches skip the guide. It then starts SplashActivity with
     * the chosen gender (-1 if none was stored) plus every extra of the launching intent, such as
     * TUTORIALS_EXTRA. It does not finish this activity; GenderSelectGuide does that.
     */
    private GuideCallback guideCallback = new GuideCallback() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete() {
            SharedPreferences prefs = getSharedPreferences(PUSH_INFO_PREFS,
                    MODE_PRIVATE);
            // The static flag is updated as well, because FacebookLoginGuide.start reads
            // ApplicationInit.isFirstInstall and not the preference.
            ApplicationInit.isFirstInstall = false;
            prefs.edit().putBoolean("isFirstInstall", false).commit();
            prefs.edit().putBoolean(NEED_NEW_VERSION_KEY, false).commit();
            int gender = getSharedPreferences("setting", MODE_PRIVATE).getInt(
                    "first_select_gender", -1);
            Intent intent = new Intent(GuideActivity.this,
                    GuideActivity.this.getSplashActivityClass());
            intent.putExtra("first_select_gender", gender);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    };

    private Class<?> getSplashActivityClass() {
        return SplashActivity.class;
    }

    /**
     * 获取 applink 数据
     */
    private void handleAppLinkIntent(Intent intent) {
        // Only a VIEW intent that carries data is stored, and its URI string replaces any earlier
        // value under applinkData/uri.
        String action = intent.getAction();
        Uri uri = intent.getData(); // 获取applink数据
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {

            SharedPreferences sp = ReadSettings.getSettings("applinkData");
            sp.edit().putString("uri", uri.toString()).apply();
        }
    }

    private void showSplash(Bundle savedInstanceState) {
        // When the launcher brings an already running task to the front, this activity finishes at
        // once. The user returns to the screen they left instead of going through startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (AppConfig.DEBUG) {
                Logger.d("======================处理点home键 到桌面后点桌面的的启动按钮进来 直接finish 将跳到home之前的页面");
            }
            finish();
            return;
        }

        setContentView(R.layout.splash_layout);

        reportIdentity();

        Analytics.getInstance().onEvent(this, "open_app", null);

        // Disagreeing closes the activity, so continueStartup runs only after the dialog is agreed
        // to or when it is not needed.
        boolean needShowPrivacy = !ResourceUtil.getBoolean(R.bool.is_ereader_spain_product)
                && !ResourceUtil.getBoolean(R.bool.is_stories_product);

        SharedPreferences preferences = ReadSettings.getDefaultSettings();
        boolean hasAgreePrivacyOnDialog = preferences.getBoolean("hasAgreePrivacyOnDialog", false);

        // spain 和 stories 没有隐私dialog 其他站点未同意时 弹privacy dialog
        if (needShowPrivacy && !hasAgreePrivacyOnDialog) {
            PrivacyDialog.showPrivacyDialog(this, new PrivacyDialog.PrivacyDialogListener() {
                @Override
                public void onDisagree() {
                    finish();
                }

                @Override
                public void onAgree() {
                    continueStartup(savedInstanceState);
                }
            });
        } else {
            continueStartup(savedInstanceState);
        }
    }

    /**
     * Logs one IdentityLink event as "userId or not registered, deviceUuid or not granted,
     * installId". For example, a device with no session and an empty UUID logs "not registered,not
     * granted," followed by the install id.
     */
    private void reportIdentity() {
        UserSession session = SessionManager.getSession();
        String login = session == null ? "not registered" : String.valueOf(session.getUserId());

        String facebookState = StringUtils.isEmpty(ApplicationInit.deviceUuid) ?
                "not granted" : ApplicationInit.deviceUuid;

        String info = login + "," + facebookState + "," + ApplicationInit.getInstallId();
        Analytics.getInstance().logEvent("IdentityLink", info);
    }

    /**
     * Makes the dialog non-dismissable and 80% of the screen width, for example 864 px on a 1080
     * px wide screen, and then shows it.
     */
    private void showDialogFullWidth(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        DisplayMetrics display = getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.widthPixels * 0.8);
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Facebook Login 是否开启
     */
    private boolean isFacebookLoginEnabled() {
        // True only when both the support_auth resource and the guide Facebook-login flag are set.
        return getResources().getBoolean(R.bool.support_auth) && ResourceUtil.getBoolean(R.bool.is_guide_fb_login);
    }

    /**
     * Does nothing when a session exists. When the response has a resultState of 10000, it builds
     * a session from the response, stores it in SessionManager and SessionStore, and reports
     * identity again with the new user id.
     */
    private void fetchUserInfo() {
        if (SessionManager.getSession() != null) {
            return;
        }

        final DataPuller puller = new DataPuller(Looper.getMainLooper());
        NetWriter netWriter = new NetWriter();

        String cacheKey = puller.getCacheKey(CacheType.QT, 1001, null, null,
                ProtocolData.GetUserInfoResponse.class);
        // The request for code 1001 sends the UTC offset and the Android id.
        netWriter.append("UtcOffset", AppHelper.getUtcOffset());
        netWriter.append("android_id", AppHelper.getAndroidId());
        String url = netWriter.url(1001);

        puller.pull(CacheType.ACT,
                1001, url, ProtocolData.GetUserInfoResponse.class, null,
                cacheKey, new PullCallback<ProtocolData.GetUserInfoResponse>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.GetUserInfoResponse response,
                                         DataState state) {
                        if (response.resultState == 10000) {
                            UserSession session = new UserSession();
                            session = new UserSession().merge(session, response);
                            SessionManager.setSession(session);
                            SessionStore.save(session, ApplicationInit.context);
                            reportIdentity();
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                        Logger.d("errorCode:" + errorCode);
                    }
                }, true);
    }

    protected void continueStartup(Bundle savedInstanceState) {
        // A failure in EventReporter.init is swallowed so startup continues.
        try {
            EventReporter.init(getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        StartupInitializer.init(getApplicationContext());

        if (isFacebookLoginEnabled()) {
            fetchUserInfoIfNeeded();
        }

        // A stored privacy choice is reported once, 1 as true and 2 as false. It is then reset to
        // 0 so the next launch does not report it again.
        if (AppHelper.getPrivacySelect() == 1) {
            AnalyticsTracker.track("Click", "", "60010000");
            PrivacyDialog.reportPrivacyChoice(true);
            AppHelper.setPrivacySelect(0);
        } else if (AppHelper.getPrivacySelect() == 2) {
            AnalyticsTracker.track("Click", "", "60020000");
            PrivacyDialog.reportPrivacyChoice(false);
            AppHelper.setPrivacySelect(0);
        }

        // 当 UUID 无效时 重新获取
        if (TextUtils.isEmpty(ApplicationInit.deviceUuid)) {
            // The UUID is also reread in fetchUserInfoIfNeeded. Each time it is reread,
            // NetWriter's session id is reset from the device identifier.
            ApplicationInit.deviceUuid = AppHelper.readDeviceUuid();
            NetWriter.setSessionID(AppHelper.getDeviceIdentifier(ApplicationInit.context));
        }

        tutorialId = getIntent().getIntExtra(TUTORIALS_EXTRA, DEFAULT_TUTORIAL);
        SharedPreferences pSp = ReadSettings.getDefaultSettings();
        SharedPreferences sp = this.getSharedPreferences(PUSH_INFO_PREFS,
                MODE_PRIVATE);
        // Defaults to true, so a missing PushInfo preference counts as a first install.
        ApplicationInit.isFirstInstall = sp.getBoolean("isFirstInstall", true);
        // 非首装但没有打开次数记录时 打开次数从99开始计
        if (!ApplicationInit.isFirstInstall && pSp.contains(APP_OPEN_COUNT_KEY) == false) {
            // For example, an existing install without the key stores 100 after the increment
            // below, while a first install stores 1.
            ApplicationInit.appOpenCount = 99;
        } else {
            ApplicationInit.appOpenCount = pSp.getInt(APP_OPEN_COUNT_KEY, 0);
        }
        ApplicationInit.appOpenCount++;
        pSp.edit().putInt(APP_OPEN_COUNT_KEY, ApplicationInit.appOpenCount).apply();

        // These products never show a guide. On first run they mark the gender flag as done and
        // clear first-install state the same way guideCallback does. The activity then hands off
        // to SplashActivity and finishes.
        if (ResourceUtil.getBoolean(R.bool.is_ereader_spain_product)
                || ResourceUtil.getBoolean(R.bool.is_stories_product)) {
            SharedPreferences config = this.getSharedPreferences("setting",
                    MODE_PRIVATE);
            boolean isGenderTag = config.getBoolean("is_gender_first_tag",
                    false);
            if (isGenderTag == false) {
                SharedPreferences.Editor etsub = config.edit();
                etsub.putBoolean("is_gender_first_tag", true);
                etsub.commit();
                ApplicationInit.isFirstInstall = false;
                sp.edit().putBoolean("isFirstInstall", false).commit();
                sp.edit().putBoolean(NEED_NEW_VERSION_KEY, false).commit();
            }
            Intent intent = new Intent(this, getSplashActivityClass());
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            this.finish();
        } else {
            if (isFacebookLoginEnabled()) {
                // 初装且未登录的情况下显示Facebook登录选项
                guideStep = new FacebookLoginGuide(this, new GuideCallback() {
                    @Override
                    public void onCancel() {

                    }

                    // After a login or a skip, a session with an account and a non-zero gender
                    // stores that gender ahead of time. GenderSelectGuide.start then finds the
                    // flag set and completes without showing its page. Otherwise the gender page
                    // is shown.
                    @Override
                    public void onComplete() {
                        // 登录成功 更新性别
                        if (SessionManager.getSession() != null && !StringUtils.isEmpty(SessionManager
                                .getSession().account)
                                && SessionManager.getSession().getGender() != 0) {
                            SharedPreferences config = getSharedPreferences("setting",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor editor = config.edit();
                            editor.putBoolean(GenderSelectGuide.GENDER_SELECTED_KEY, true);
                            editor.putInt(GenderSelectGuide.GENDER_VALUE_KEY,
                                    SessionManager
                                            .getSession().getGender());
                            editor.commit();
                        }
                        // The gender step replaces the Facebook step in guideStep, so later
                        // lifecycle events go to it.
                        try {
                            guideStep = new GenderSelectGuide(GuideActivity.this, guideCallback);
                            guideStep.start(savedInstanceState);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // without the Facebook step a first install may sign in by itself (R.bool.isAuthOnInstall)
                if (ApplicationInit.isFirstInstall) {
                    new AuthOnInstallHelper().startAuthOnInstall(this);
                }
                guideStep = new GenderSelectGuide(this, guideCallback);
            }
            // Starts the chosen step. The Facebook step may complete at once and move straight on
            // to the gender step.
            guideStep.start(savedInstanceState);
        }
    }

    /**
     * Rereads the device UUID when it is empty, then reports identity and fetches user info. Any
     * throwable is logged so startup goes on.
     */
    protected void fetchUserInfoIfNeeded() {
        if (TextUtils.isEmpty(ApplicationInit.deviceUuid)) {
            ApplicationInit.deviceUuid = AppHelper.readDeviceUuid();
            NetWriter.setSessionID(AppHelper.getDeviceIdentifier(ApplicationInit.context));
        }

        try {
            reportIdentity();
            fetchUserInfo();
        } catch (Throwable e) {
            Logger.d(e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An exception thrown while dispatching a key is caught, and the key is reported as not
        // handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void finish() {
        // Lets the current step clean up before the activity finishes.
        if (guideStep != null)
            guideStep.finish();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so FacebookLoginGuide can pass the result on to ShareHelper.
        if (guideStep != null)
            guideStep.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAppLinkIntent(getIntent());
        showSplash(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a privacy dialog that is still showing so it does not outlive the activity.
        PrivacyDialog.dismissPrivacyDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (guideStep != null) {
            // A step that returns true ends the activity and consumes the key; false falls back to
            // the default handling.
            boolean enterNext = guideStep.onKeyDown(keyCode, keyEvent);
            if (enterNext) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAppLinkIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (guideStep != null)
            guideStep.onResume();
        super.onResume();
    }

    /**
     * Looks up, once by id, the text views and two buttons of a parent layout.
     */
    private class GuideViews {

        public TextView hint_sd;
        public TextView title_sd;
        public TextView hint_phone;
        public TextView title_phone;
        public TextView hint_action;
        public TextView btn1;
        public TextView btn2;

        public GuideViews(View parent) {
            hint_sd = (TextView) parent.findViewById(R.id.hint_sd);
            title_sd = (TextView) parent.findViewById(R.id.title_sd);
            hint_phone = (TextView) parent.findViewById(R.id.hint_phone);
            title_phone = (TextView) parent.findViewById(R.id.title_phone);
            hint_action = (TextView) parent.findViewById(R.id.hint_action);
            btn1 = (TextView) parent.findViewById(R.id.button1);
            btn2 = (TextView) parent.findViewById(R.id.button2);
        }
    }

    @Override
    public Activity getActivity() {
        // This activity is its own ActivityHost for FacebookLoginGuide. hideWaiting and
        // showWaiting do nothing here, so the login chain shows no progress UI.
        return this;
    }

    @Override
    public void hideWaiting() {

    }

    @Override
    public void showWaiting(int type) {

    }
}
