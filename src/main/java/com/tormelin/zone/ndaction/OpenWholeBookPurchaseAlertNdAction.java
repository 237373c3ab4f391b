/*
 * Fetches whole-book purchase info for bookid and, on a successful reply, shows a
 * WholeBookPurchaseAlert bound to the caller's handler. The request is asynchronous, so
 * runWithView returns 0 as soon as it is sent. The user sees the outcome only as the alert or a
 * toast.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.text.WholeBookPurchaseAlert;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.netprotocol.ProtocolData;

public class OpenWholeBookPurchaseAlertNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        final String bookId = args.getParam("bookid");
        // A missing or empty bookid fails with -1 and sends no request.
        if (StringUtil.isEmpty(bookId)) {
            return -1;
        }
        WholeBookPurchaseAlert.requestPurchaseInfo(bookId, new DataRequestCallback<ProtocolData.Response_40122>(){
            @Override
            public void onPulled(int requestCode, ProtocolData.Response_40122 responseData, RequestInfo requestInfo) {
                // The reply can arrive after the activity has closed; it is then dropped without a
                // toast.
                if(ActivityUtil.isUnavailable(getActivity())){
                    return;
                }
                // Only resultState 10000 opens the alert; any other state shows the server's
                // errMsg.
                if(responseData.resultState == 10000){
                    new WholeBookPurchaseAlert(getActivity(), bookId, responseData, handler).show();
                }else{
                    ToastUtil.show(responseData.errMsg);
                }
            }
            @Override
            public void onError(int requestCode, int errorCode, RequestInfo requestInfo) {
                ToastUtil.show(String.valueOf("errorCode:" + errorCode));
            }
        });
        return 0;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "openwholebookpurchasealert";
    }
}
