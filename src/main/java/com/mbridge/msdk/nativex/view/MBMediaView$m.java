/*
 * Click handler that calls the owner's j0 with the clicked view's context, never with o3 as $b
 * may. The message of any Exception is passed to x_2.g.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.x_2;
import com.mbridge.msdk.widget.a_2;

final class MBMediaView$m extends a_2 {
    final MBMediaView mediaView;

    protected final void a(View view) {
        try {
            x_2.d("MBMediaView", "点击安装 click");
            mediaView.j0(view.getContext());
        } catch (Exception e) {
            x_2.g("MBMediaView", e.getMessage());
        }
    }

    MBMediaView$m(MBMediaView mbMediaView) {
        super();
        mediaView = mbMediaView;
    }
}
