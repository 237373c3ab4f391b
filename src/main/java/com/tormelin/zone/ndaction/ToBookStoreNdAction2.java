/*
 * Switches the book store to the tab given by the tabid parameter through ResourceChangeHelper,
 * always returning 0.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.common.ResourceChangeHelper;

public class ToBookStoreNdAction2 extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        int tabId = -1;
        final Activity activity = getActivity();

        // A missing or non-numeric tabid throws NumberFormatException and leaves -1, which is
        // still passed to switchBookStoreTab. For example, tabid=3 gives 3 and tabid=abc gives -1.
        try {
            tabId = Integer.valueOf(args.getParam("tabid"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ResourceChangeHelper.switchBookStoreTab(activity,tabId);
        return 0;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "switchtobookstoretab";
    }
}
