/*
 * Opens CoinBundleActivity from an ndaction call, passing the page source and book id taken from
 * the arguments under the keys that CoinShopActivity defines.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.pay.bundle.CoinBundleActivity;
import com.tormelin.pay.shop.CoinShopActivity;

public class ToCoinPackDetailNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        super.runWithView(view,args,handler);
        // Null args fail with -1 before any Intent is built; otherwise the result is 0 once the
        // activity has started.
        if(args == null ){
            return -1;
        }
        Intent intent = newIntent(args, CoinBundleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CoinShopActivity.pageSourceKey,getPageSource(args));
        bundle.putString(CoinShopActivity.bookIdKey,getBookId(args));
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        // Viewless calls take the same path with a null view.
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "tocoinpackdetail";
    }
}
