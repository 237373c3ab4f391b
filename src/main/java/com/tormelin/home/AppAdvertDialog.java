/*
 * Shows an image popup advert over an activity, using campaign data pulled from the server
 * (protocol 40034) and kept in a private SharedPreferences file that every step reads or writes.
 * show starts pullDialogData, which stores the fields of the first advert not yet recorded as
 * shown. Whether or not the pull succeeds, showIfEligible then reads those stored fields, checks
 * the type, the shown-days list and the begin/end window, and loads the image. showDialog sizes
 * the popup, records the advert as shown, and displays it after a delay. The skip path and every
 * dismissal hand control on to CouponDialogRouter.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.Analytics2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullCallback;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.PopupUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.StyleUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppAdvertDialog {

    /**
     * Package-private and not final, so code in this package can change the wait before the popup
     * appears and the wait between an advert tap and the automatic dismissal.
     */
    static long SHOW_DELAY_MS = 3000;
    static long DISMISS_DELAY_MS = 2000;

    private static final boolean DEBUG = false;

    /**
     * Name of the private preferences file that holds the chosen advert, the shown-advert list and
     * the shown-days list; an empty advert list from the server clears the whole file.
     */
    private final String prefsName = "AppAdvertDialog";
    /**
     * Comma-separated keys of adverts already shown: the plain id for most types, or a yyyy-MM-dd-
     * date prefix plus the id for type 1, so a type 1 advert becomes eligible again on a new day.
     */
    private final static String KEY_HAS_POP = "haspop";
    /**
     * Adverts of this type are shown only while the pop flag is true, and prefsListener sets that
     * flag when a new advert id is stored.
     */
    private final int defaultType = 0;

    private final String KEY_BEGIN = "begin";
    private final String KEY_END = "end";
    private final String KEY_IMG = "img";
    private final String KEY_HREF = "href";
    private final String KEY_ID = "";
    private final String KEY_TYPE = "type";
    private final String KEY_POP = "pop";
    private final String KEY_DAYS = "days";

    private SharedPreferences getPrefs(Activity activity) {
        return activity.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the default time zone into epoch milliseconds; an
     * empty, null or unparseable string yields 0, so a missing begin time counts as already
     * started while a missing end time counts as already over.
     */
    public static long parseTime(String timeStr) {
        long stamp = 0;
        try {
            if (!TextUtils.isEmpty(timeStr)) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (null != format.parse(timeStr))
                    stamp = format.parse(timeStr).getTime();
            }
        } catch (ParseException e) {
            e.getMessage();
        }
        return stamp;
    }

    ;

    /**
     * Reacts to a change of the stored advert id entry by marking the new advert to pop and
     * resetting the shown-days list to "0", so days recorded for the previous advert do not
     * suppress it; its own writes touch other keys, so it does not retrigger itself.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals(KEY_ID)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_POP, true);
                editor.putString(KEY_DAYS, "0");
                editor.commit();
            }
        }
    };

    /**
     * Fetches protocol 40034 and stores the first advert that has not been shown yet; both the
     * success and the error callback end in showIfEligible, so data stored by an earlier pull can
     * still be shown when this request fails.
     */
    private void pullDialogData(final Activity activity) {
        DataPuller puller = new DataPuller();
        NetWriter nw = new NetWriter();
        String params = nw.url(40034);
        puller.pullData(CacheType.ACT, 40034, params, ProtocolData.Response_40034.class, null, null, new PullCallback<ProtocolData.Response_40034>() {
            @Override
            public void onPulled(int nResultCode, ProtocolData.Response_40034 response, DataState dataState) {
                // Only a non-null response with result state 10000 updates the stored data;
                // anything else leaves the previously stored advert in place.
                if(response != null && response.resultState == 10000 && activity != null){
                    SharedPreferences preferences = getPrefs(activity);
                    SharedPreferences.Editor editor = preferences.edit();
                    // An empty list means there is no campaign, so every stored key, including the
                    // shown list and the days, is wiped and showIfEligible then reads type -1 and
                    // skips.
                    if (response.popInfoList == null || response.popInfoList.size() == 0) {
                        editor.clear();
                        editor.commit();
                    } else {
                        ProtocolData.PopInfo check = null;
                        try {
                            String[] checks = preferences.getString(KEY_HAS_POP, "").split(",");
                            if (checks.length > 0) {
                                // Uses the same pattern that showDialog uses when it records an
                                // advert, so type 1 keys match only entries recorded today.
                                String preFix = new SimpleDateFormat("yyyy-MM-dd-")
                                        .format(new Date(System.currentTimeMillis()));
                                for (ProtocolData.PopInfo item : response.popInfoList) {
                                    String checkKey = item.type == 1 ? preFix + item.id : String.valueOf(item.id);
                                    boolean needBreak = false;
                                    boolean checkFailed = true;

                                    // Compares against every recorded key, ignoring case and
                                    // skipping empty fragments such as the single empty element
                                    // produced by splitting an empty string.
                                    for (int i = checks.length - 1; i >= 0; i--) {
                                        if (!TextUtils.isEmpty(checks[i]) && checkKey.equalsIgnoreCase(checks[i])) {
                                            needBreak = true;
                                            break;
                                        }
                                    }

                                    // The first item with no matching record wins, so the server's
                                    // list order sets priority.
                                    if (!needBreak) {
                                        if (checkFailed) {
                                            check = item;
                                            break;
                                        }
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The listener is registered just around this commit so that storing a new
                        // advert id triggers prefsListener.
                        if (check != null) {
                            preferences
                                    .registerOnSharedPreferenceChangeListener(prefsListener);
                            editor.putString(KEY_BEGIN, check.beginTime);
                            editor.putString(KEY_END, check.endTime);
                            editor.putString(KEY_IMG, check.imgSrc);
                            editor.putString(KEY_HREF, check.href);
                            editor.putLong(KEY_ID, check.id);
                            editor.putInt(KEY_TYPE, check.type);
                            editor.commit();
                            preferences
                                    .unregisterOnSharedPreferenceChangeListener(prefsListener);
                        }
                    }
                }
                showIfEligible(activity);
            }

            @Override
            public void onError(int i, int tip, DataState dataState) {
                String message = "pullNdData 40034 error:" + tip;
                showIfEligible(activity);
            }
        }, true);
    }

    /**
     * Decides from the stored data alone whether to show; currentDay has no zero padding
     * (year-M-D), matching the text showDialog appends to the days list, which is tested here with
     * contains.
     */
    private void showIfEligible(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        String imgUrl = prefs.getString(KEY_IMG, null);

        String beginTime = prefs.getString(KEY_BEGIN, null);
        String endTime = prefs.getString(KEY_END, null);

        int type = prefs.getInt(KEY_TYPE, -1);
        long id = prefs.getLong(KEY_ID, 0L);

        boolean hasPop = prefs.getBoolean(KEY_POP, false);

        String days = prefs.getString(KEY_DAYS, "");

        long timestamp = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String currentDay = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);

        // Skips when nothing is stored (type defaults to -1), when a type 0 advert has not been
        // flagged to pop, or when an advert was already shown today.
        boolean canSkip = type < 0 || (!hasPop && type == defaultType) || days.contains(currentDay);

        // Skipping hands control straight to CouponDialogRouter; an advert outside its time
        // window, or one whose image fails to load, neither shows nor routes.
        if (canSkip) {
            CouponDialogRouter.route(AppAdvertDialog.class, activity);
        } else {
            // 判断时间区间
            if (parseTime(beginTime) <= timestamp
                    && parseTime(endTime) >= timestamp) {
                DataCacheManager.getInstance().pullDrawable(activity, imgUrl, 0, 0, 0, new IDrawablePullover.DrawablePullCallback() {
                    @Override
                    public void onDrawablePulled(int i, Bitmap bitmap, String s) {
                        // The result is matched by URL and the bitmap is validated, so a result
                        // for another request or a bad image is ignored.
                        if (imgUrl.equalsIgnoreCase(s) && !BitmapUtil.isInvalid(bitmap)) {
                            showDialog(activity, bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the popup for the loaded bitmap, wires the close and advert taps, and schedules both
     * the shown-record writes and the display SHOW_DELAY_MS later on the main handler.
     */
    private void showDialog(final Activity activity, Bitmap bitmap) {
        final SharedPreferences prefs = getPrefs(activity);
        String linkAddress = prefs.getString(KEY_HREF, null);

        String days = prefs.getString(KEY_DAYS, "");

        int type = prefs.getInt(KEY_TYPE, -1);
        long id = prefs.getLong(KEY_ID, 0);

        long timestamp = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        final String currentDay = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);

        View view = activity.getLayoutInflater().inflate(R.layout.app_advert_dialog, null, false);

        final DialogPopupWindow window = new DialogPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PopupUtil.disableClipping(window);
        window.setAnimationStyle(R.style.Dialog_popupwindow);
        View closeView = view.findViewById(R.id.advert_close);
        ImageView imageView = (ImageView) view.findViewById(R.id.advert);
        // 计算广告条的高度
        int srcIamgeHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        // Height that keeps the bitmap's aspect ratio at three quarters of the display width: a
        // 600 x 800 bitmap on a 1080-pixel-wide display gives 800 * (810 / 600) = 1080.
        int finalHeight = (int) (srcIamgeHeight * (0.75f * activity.getWindowManager().getDefaultDisplay()
                .getWidth() / imageWidth));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = finalHeight;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
        // The link is stored in the view's tag, which the click handler reads back.
        imageView.setTag(linkAddress);

        View.OnClickListener listenr = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.advert_close:
                        if (null != window) window.dismiss();
                        break;
                    // An advert tap logs the event and then opens the link: ndaction: links go to
                    // NdActionHandler, and anything else is built into a URL and opened in
                    // ShowInfoBrowserActivity with no session id appended; the popup closes
                    // DISMISS_DELAY_MS later even when the link is empty.
                    case R.id.advert:
                        Analytics2.trackEvent(activity, "", "");
                        String nodeName = (String) v.getTag();
                        if (!TextUtils.isEmpty(nodeName)) {
                            AnalyticsTracker.logEvent("ShowAd", nodeName, "");
                            nodeName = StyleUtils.formatHref(nodeName);
                            if (nodeName.indexOf("ndaction:") == 0) {
                                NdActionHandler.create(activity).execute(null, nodeName, null, null, true);
                            } else {
                                String url = UrlUtils.buildUrl(nodeName);
                                Bundle data = new Bundle();
                                data.putString("code_visit_url", url);
                                data.putBoolean("need_to_append_sessionid", false);
                                AbstractActivityGroup.ActivityNavigator.start(
                                        activity, ShowInfoBrowserActivity.class,
                                        data, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            }
                        }

                        // 延迟后关闭弹窗
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != window) window.dismiss();
                            }
                        }, DISMISS_DELAY_MS);
                        break;
                }

            }
        };

        imageView.setOnClickListener(listenr);
        closeView.setOnClickListener(listenr);

        // A dismissal from the close button or from the delayed close after a tap continues the
        // chain through CouponDialogRouter.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CouponDialogRouter.route(AppAdvertDialog.class, activity);
            }
        });

        window.setBackgroundDrawable(new BitmapDrawable());
        // After SHOW_DELAY_MS the advert is recorded as shown before display is attempted, so a
        // failed showAtLocation still counts it: the pop flag is cleared, today is appended to the
        // days list, and the advert's key, in the format pullDialogData matches, is appended to
        // the shown list.
        ApplicationInit.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != prefs) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(KEY_POP, false); // 设置为false
                    editor.putString(KEY_DAYS, days.concat(",".concat(currentDay)));
                    // 存储已经展示过的活动
                    String hasPops = "";

                    if (type == 1) {
                        String preFix = new SimpleDateFormat("yyyy-MM-dd-")
                                .format(new Date(System.currentTimeMillis()));
                        hasPops = preFix + id;
                    } else {
                        hasPops = String.valueOf(id);
                    }
                    String hasPops_old = prefs.getString(KEY_HAS_POP, "");
                    // A comma is added only when a list already exists, so the first entry has no
                    // leading comma.
                    if (!TextUtils.isEmpty(hasPops_old)) {
                        hasPops_old += ",";
                        hasPops = hasPops_old + hasPops;
                    }
                    editor.putString(KEY_HAS_POP, hasPops);
                    editor.commit();
                }
                // Any exception from focusing or showing the window is printed rather than thrown
                // out of the main-handler task.
                try {
                    window.setFocusable(true);
                    window.showAtLocation(activity.getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, SHOW_DELAY_MS);
    }

    /**
     * Entry point; all showing happens later in callbacks, so this returns at once.
     */
    public void show(Activity activity) {
        pullDialogData(activity);
    }

    /**
     * PopupWindow whose dismiss passes straight to the superclass.
     */
    static class DialogPopupWindow extends PopupWindow {
        public DialogPopupWindow(View view, int mMatchParent, int mMatchParent1) {
            super(view, mMatchParent, mMatchParent1);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }
}
