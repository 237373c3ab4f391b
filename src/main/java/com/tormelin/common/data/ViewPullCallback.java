/*
 * Routes a result to a BaseView: hides the waiting indicator, then shows the error code or the
 * server message, or passes successful data to onDataReceived.
 */
package com.tormelin.common.data;

import com.tormelin.mvp.BaseView;
import com.tormelin.netprotocol.BaseNdData;

public class ViewPullCallback<T extends BaseNdData> implements PullCallback<T> {
    private BaseView view;

    public ViewPullCallback(BaseView view) {
        this.view = view;
    }

    @Override
    public final void onError(int taskId, int errorCode, DataState state) {

        BaseView view = this.view;
        if ((view != null)) {
            view.hideWaiting();

            view.showErrorMessage(errorCode);
        }
    }

    @Override
    public final void onPulled(int taskId, T data, DataState state) {

        BaseView view = this.view;
        if ((view != null)) {
            view.hideWaiting();
        }

        // Null data ends here after the indicator is hidden, with no message shown.
        if (data == null) {
            return;
        }

        // Only result state 10000 counts as success; any other state shows the response's errMsg.
        if (data.resultState == 10000) {
            this.onDataReceived(data);
        } else {
            view = this.view;
            if ((view != null)) {
                view.showMessage(data.errMsg);
            }
        }
    }

    @SuppressWarnings("SameReturnValue")
    protected void onDataReceived(T data) {

    }
}
