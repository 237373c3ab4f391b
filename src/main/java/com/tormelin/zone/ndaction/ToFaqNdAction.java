/*
 * Opens the help page: tags the help URL from resources with a loadtimeposition query parameter,
 * wraps it with ToInwebAction.buildUrl, and opens it through NdActionExecutor.openUrl.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.frameutil.ResourceUtil;

public class ToFaqNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        String url = ResourceUtil.getString(R.string.url_help);
        // If parsing or building fails, the untagged resource URL is used.
        try {
            Uri uri = Uri.parse(url);
            uri = uri.buildUpon().appendQueryParameter("loadtimeposition", String.valueOf(40000017L)).build();
            url = uri.toString();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        String actionUrl = ToInwebAction.buildUrl(url);

        boolean result = NdActionExecutor.getInstance(getActivity()).openUrl(null, actionUrl, null, null);
        // openUrl's boolean becomes 0 on success and -1 otherwise.
        return result ? 0 : -1;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "tofaq";
    }
}
