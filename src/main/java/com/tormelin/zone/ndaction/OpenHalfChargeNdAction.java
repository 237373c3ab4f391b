/*
 * Opens the half-charge dialog for a chapter from an ndaction call, passing bookid, chapterid,
 * channelid, the request body and the handler to HalfChargeDialog.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.text.readfile.HalfChargeDialog;
import com.tormelin.frame.window.WindowDialog;

public class OpenHalfChargeNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        super.runWithView(view,args,handler);
        String bookId = args.getParam("bookid");
        String chapterId = args.getParam("chapterid");
        String channelId = args.getParam("channelid");

        WindowDialog<HalfChargeDialog.Listener> dialog = new HalfChargeDialog(
                getActivity(), bookId, chapterId, channelId, args.getBody(), handler
        );
        // The dialog is shown only while the activity is neither finishing nor destroyed, and the
        // method returns 0 either way.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            dialog.show();
        }
        return 0;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        // Calls without a view reuse runWithView with a null view.
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "openhalfcharge";
    }
}
