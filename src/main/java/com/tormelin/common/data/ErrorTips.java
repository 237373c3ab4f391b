/*
 * Shows a toast for a load error: missing network overrides the code, -100 gets its own message,
 * and any other code is shown raw.
 */
package com.tormelin.common.data;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.NetworkUtil;

public class ErrorTips {
    public static final void showErrorTips(int errorCode) {
        if (NetworkUtil.isNetworkAvailable() == false)
            ToastUtils.postShortResToast(R.string.common_message_netConnectFail);
        else if (errorCode == -100)
            ToastUtils.postShortResToast(R.string.tip_net_process);
        else
            ToastUtils.postShortToast("errorCode:" + errorCode);
    }
}
