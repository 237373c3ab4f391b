/*
 * Click handler for the media view that chooses between access$5500 and a j0 call based on the
 * owner's flags. Unless h is set, it first calls access$6400, then sets l0 and k0 on r to true.
 * When d is false, h picks access$5500 and otherwise j0 runs. When d is true, the same choice is
 * made only if h is set or z is attached to a parent; otherwise access$5300 runs when r.J() is
 * false and r.P() is true, and nothing runs in any other case.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.x_2;
import com.mbridge.msdk.widget.a_2;

final class MBMediaView$b extends a_2 {
    final MBMediaView mediaView;

    protected final void a(View v) {
        try {
            if (!mediaView.h) {
                MBMediaView.access$6400(mediaView);
            }
            mediaView.r.l0(true);
            mediaView.r.k0(true);

            if (mediaView.d) {
                if (mediaView.h || (mediaView.z != null && mediaView.z.getParent() != null)) {

                    if (mediaView.h) {
                        x_2.d("MBMediaView", "fullScreenShowUI");
                        MBMediaView.access$5500(mediaView);
                    } else {
                        if (mediaView.o3 != null) {
                            // o3 is used instead of the clicked view's context whenever it is
                            // non-null, and the d-false branch repeats the same choice.
                            mediaView.j0(mediaView.o3);
                        } else {
                            mediaView.j0(v.getContext());
                        }

                        x_2.g("MBMediaView", "不允许全屏 跳gp");
                    }
                    return;
                }

                if (!mediaView.r.J() && mediaView.r.P()) {
                    MBMediaView.access$5300(mediaView);
                    return;
                }
                x_2.d("MBMediaView", "is loading or no playing return;");
                return;
            } else if (mediaView.h) {
                x_2.d("MBMediaView", "fullScreenShowUI");
                MBMediaView.access$5500(mediaView);
            } else {
                if (mediaView.o3 != null) {
                    mediaView.j0(mediaView.o3);
                } else {
                    mediaView.j0(v.getContext());
                }

                x_2.g("MBMediaView", "不允许全屏 跳gp");
            }
        } catch (Throwable e) {
            x_2.e("MBMediaView", e.getMessage(), e);
        }

    }

    MBMediaView$b(MBMediaView mbMediaView) {
        super();
        mediaView = mbMediaView;
    }
}
