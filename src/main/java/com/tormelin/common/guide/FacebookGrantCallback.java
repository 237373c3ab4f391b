/*
 * Receives the result of the Facebook authorization started by FacebookLoginClickListener, and
 * acts on that listener's activity. A success passes the platform and auth map to the guide's
 * performFacebookLogin, unless the user has already skipped the step. An error or a cancel only
 * shows a toast or writes a log entry.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.widget.Toast;

import com.tormelin.EventReporter;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.share.ShareAuthListener;

import java.util.Map;

/**
 * Facebook登录授权回调
 */
class FacebookGrantCallback implements ShareAuthListener {

    final FacebookLoginClickListener clickListener;

    FacebookGrantCallback(FacebookLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(int plat, int action, Map<String, String> authInfo) {
        // Each callback returns early when the listener holds no activity, since the toasts and
        // the report all need it.
        if (clickListener.activity == null) {
            return;
        }

        // The skip button has already completed the guide, so a late authorization must not start
        // a second login chain.
        if (clickListener.guide.skipped) {
            return;
        }

        EventReporter.report(clickListener.activity, "180003","FACEBOOK首装授权成功");
        Toast.makeText(clickListener.activity, R.string.login_success,
                Toast.LENGTH_SHORT).show();
        clickListener.guide.performFacebookLogin(clickListener.guide.activityHost, plat, authInfo);
    }

    @Override
    public void onError(int plat, int action, Throwable t) {
        if (clickListener.activity == null) {
            return;
        }

        Activity a = clickListener.activity;

        // The toast joins the platform number, the grant-failed text and the exception message. A
        // throwable with no message is only logged, and a null one is ignored.
        if (t != null && t.getMessage() != null) {
            Toast.makeText(
                    a,
                    plat
                            + a.getString(R.string.grant_failed)
                            + t.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (t != null) {
            Logger.d(t);
        }
    }

    @Override
    public void onCancel(int plat, int action) {
        if (clickListener.activity == null) {
            return;
        }

        Toast.makeText(clickListener.activity, R.string.grant_cancel, Toast.LENGTH_SHORT)
                .show();
    }

}
