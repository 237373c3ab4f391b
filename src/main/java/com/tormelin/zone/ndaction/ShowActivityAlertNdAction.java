/*
 * Fetches reading-task info and shows it in a ReadTaskPopupWindow, displaying a waiting indicator
 * on BaseActivity hosts while the request runs. runWithView and run share one path that ignores
 * both the view and args. The popup is created before the request and captured by the callback.
 * The callback hides the indicator, except when a reply arrives after the activity has closed, and
 * then shows either the popup or a toast.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.ReadTaskPopupWindow;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.netprotocol.ProtocolData;

public class ShowActivityAlertNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        return run(args,handler);
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        // Calls rejected by ActivityUtil.isClickable with these arguments return -1 and send no
        // request.
        if(!ActivityUtil.isClickable(10010, 1000)){
            return -1;
        }
        final Activity activity = getActivity();
        final ReadTaskPopupWindow popup = new ReadTaskPopupWindow(activity);
        if(activity instanceof BaseActivity){
            ((BaseActivity)activity).showWaiting(0);
        }
        popup.requestTaskInfo(new DataRequestCallback<ProtocolData.Response_5210>(){
            @Override
            public void onPulled(int requestCode, ProtocolData.Response_5210 responseData, RequestInfo requestInfo) {
                // A reply that arrives after the activity has closed is dropped here, before
                // hideWaiting.
                if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                if(activity instanceof BaseActivity){
                    ((BaseActivity)activity).hideWaiting();
                }
                // The popup is shown only for resultState 10000 with a non-null video3TaskInfo.
                // Other non-null replies show errMsg, and a null reply shows nothing.
                if(responseData != null && responseData.resultState == 10000 && responseData.video3TaskInfo != null){
                    popup.bindTaskInfo(responseData.video3TaskInfo,true);
                    if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        popup.show();
                    }
                }else if(responseData != null){
                    ToastUtil.showMessage(responseData.errMsg);
                }
            }
            @Override
            public void onError(int requestCode, int errorCode, RequestInfo requestInfo) {
                // Errors are routed to onFailure, so both paths only hide the waiting indicator
                // and show no message.
                onFailure(requestCode, errorCode, requestInfo, null);
            }
            @Override
            public void onFailure(int requestCode, int errorCode, RequestInfo requestInfo, Throwable response) {
                if(activity instanceof BaseActivity){
                    ((BaseActivity)activity).hideWaiting();
                }
            }
        });
        return 0;
    }


    @Override
    public String getActionName() {
        return "showactivityalert";
    }
}
