/*
 * Triggers UserInfoRefresher.refresh() from an ndaction call, ignoring all parameters and always
 * returning 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mainutil.UserInfoRefresher;

public class RefreshUserInfoNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        // Delegates to run, so the view is never used.
        return run(args,handler);
    }
    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        UserInfoRefresher.refresh();
        return 0;
    }

    @Override
    public String getActionName() {
        return "refreshuserinfo";
    }
}
