/*
 * Shows the privacy consent dialog and reports the user's choice to the server. The agree and
 * disagree buttons record the choice through AppHelper.setPrivacySelect, dismiss the dialog and
 * call back the listener; agreeing also stores PRIVACY_AGREED_KEY. The body is HTML whose tagged
 * spans open the privacy policy or user agreement in SimpleBrowserActivity. Its height is capped
 * so the dialog fits in five sixths of the screen. reportPrivacyChoice runs separately and waits
 * until a user session exists before sending protocol 40078.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.SimpleBrowserActivity;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.htmlfont.FontTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.sessionmanage.SessionManager;

public class PrivacyDialog {
    public static final String PRIVACY_AGREED_KEY = "hasAgreePrivacyOnDialog";
    /**
     * Holds the last shown dialog so dismissPrivacyDialog can close it from elsewhere; the dismiss
     * listener clears it.
     */
    private static Dialog privacyDialog;

    /**
     * Does nothing when no dialog is held.
     */
    public static void dismissPrivacyDialog() {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
    }

    public static void showPrivacyDialog(final Activity activity, final PrivacyDialogListener listener) {
        final View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_alert, null);
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        TextView year = (TextView) mView.findViewById(R.id.content);

        final TextView button1 = (TextView) mView.findViewById(R.id.button1);
        final TextView button2 = (TextView) mView.findViewById(R.id.button2);

        View.OnClickListener eventListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click counts only when AppHelper.checkViewFlag accepts this view's hash code
                // with 1000; the same check guards the links in the body text.
                if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.button1: { // 不同意
                        // Choice code 2 means disagree and 1 means agree. reportPrivacyChoice uses
                        // the opposite numbers for OperateType.
                        AppHelper.setPrivacySelect(2);
                        dialog.dismiss();
                        if (null != listener) {
                            listener.onDisagree();
                        }
                        break;
                    }
                    case R.id.button2: { // 同意
                        // Saved before the callback, so the listener already finds the agreement
                        // in preferences.
                        ReadSettings.getPreferences().edit().putBoolean(PRIVACY_AGREED_KEY, true).apply();
                        AppHelper.setPrivacySelect(1);
                        dialog.dismiss();
                        if (null != listener) {
                            listener.onAgree();
                        }
                        break;
                    }
                }
            }
        };

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Compared by identity so that dismissing an older dialog does not clear a newer
                // one.
                if (privacyDialog == dialog) {
                    privacyDialog = null;
                }

            }
        });
        button1.setOnClickListener(eventListener);
        button2.setOnClickListener(eventListener);

        String content = activity.getResources().getString(R.string.privacy_alert_msg);
        // "xxxx" in the resource text is replaced by the app name before parsing. FontTagHandler
        // reports clicks with a span tag: 1 for the privacy policy and 2 for the user agreement.
        Spanned span = Html.fromHtml(content.replace("xxxx", ResourceUtil.getString(R.string.app_name)), null, new FontTagHandler(new FontTagHandler.FontClickListener() {
            @Override
            public void onFontClick(View v, int spanTag) {

                if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                    return;
                }

                if (spanTag == 1) {
                    SimpleBrowserActivity.open(v.getContext(), AppConstants.URL_PRIVACY_POLICY);
                } else if (spanTag == 2) {
                    // The agreement URL gets the product id and mt=4 as query parameters, e.g.
                    // "?client_proid=12&mt=4" for product 12.
                    SimpleBrowserActivity.open(v.getContext(), ApplicationInit.appContext.getResources().getString(R.string.url_user_protocol) + String.format("?client_proid=%d&mt=4", AppConstants.PRODUCT_ID));
                }
            }

        }));

        year.setText(span);

        year.setFocusable(false);
        // LinkMovementMethod makes the spans clickable, and the transparent highlight hides the
        // press colour.
        year.setMovementMethod(LinkMovementMethod.getInstance());
        year.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        button2.setText(R.string.label_agree);
        button1.setText(R.string.label_disagree);

        int[] screenSize = AppHelper.getScreenSize(activity);
        // Measures at the exact screen width to learn the natural heights before the dialog is
        // shown.
        mView.measure(View.MeasureSpec.makeMeasureSpec(screenSize[0], View.MeasureSpec.EXACTLY), -2);
        int wlwh = mView.getMeasuredHeight();
        int textlwh = year.getMeasuredHeight();
        // Any height over 5/6 of the screen is taken off the text. On a 1920-pixel screen the cap
        // is 1600, so an 1800-pixel view shrinks a 700-pixel text by 200, to 500.
        int dis = wlwh - (screenSize[1] * 5 / 6);
        if (dis > 0) {
            year.getLayoutParams().height = textlwh - dis;
        }
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Assigned only after show() returns.
        privacyDialog = dialog;
    }

    /**
     * Without a user session, this waits 3 seconds on TaskExecutors.EXECUTOR and calls itself
     * again from onPostExecute, repeating until a session exists. With a session, it sends UserId
     * and OperateType, 2 for agree or 1 for disagree, and the response is not handled.
     */
    public static void reportPrivacyChoice(boolean agree) {
        if (SessionManager.getUserInfo() == null) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag that catching InterruptedException cleared.
                        Thread.currentThread().interrupt();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    try {
                        reportPrivacyChoice(agree);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }.executeOnExecutor(TaskExecutors.EXECUTOR);
        } else {
            NetWriter nw = new NetWriter();
            nw.append("UserId", SessionManager.getUserInfo().getUserId().longValue());
            nw.append("OperateType", agree ? 2 : 1);
            String url = nw.url(40078);
            DataPuller puller = new DataPuller();
            puller.pullData(CacheType.ACT, 40078, url, ProtocolData.BaseResponse.class, null, "", null, true);
        }
    }

    /**
     * Callbacks for the two buttons, called after the dialog is dismissed.
     */
    public interface PrivacyDialogListener {
        public void onDisagree();
        public void onAgree();
    }
}
