/*
 * Opens an external browser on the URL written inside the ndaction call's parentheses, after
 * DimenUtil.buildUrl has processed it.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.mainutil.tutil.DimenUtil;

/**
 * 打开浏览器
 */
public class ToBrowserWithParamsAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        super.runWithView(view,args,handler);
        if(args == null)
            return  -1;
        String link = args.getRawUrl();
        if(TextUtils.isEmpty(link)){
            return  -1;
        }
        String protocolPrefix = "ndaction:tobrowserwithparams(";
        link = link.trim().replace(protocolPrefix,"");
        if (link.endsWith(")"))
            link = link.substring(0,link.length()-1);
        // The second argument tells buildUrl whether the link already contains '?'.
        String finalUrl = DimenUtil.buildUrl(
                link,
                link.contains("?")
        );
        if (finalUrl.startsWith("www.")) {
            finalUrl = "http://" + finalUrl;
        }
        Intent intent = new Intent();
        // NEW_TASK, together with the cleared component and selector, leaves the choice of target
        // to the system's resolution of a browsable VIEW intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        Uri content_url = Uri.parse(finalUrl);
        intent.setData(content_url);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "tobrowserwithparams";
    }
}
