/*
 * Vertical LinearLayout that hosts one TPBanner, added centered with wrap-content width and
 * match-parent height. destroyAd calls the banner's onDestroy and empties the layout, and
 * visibility changes are ignored.
 */
package com.tormelin.tradplusadvertise.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tormelin.advertise.VisibilityAwareAdView;
import com.tormelin.advertise.DestroyableAdView;
import com.tradplus.ads.open.banner.TPBanner;

public class BannerAdWrapView extends LinearLayout implements DestroyableAdView ,VisibilityAwareAdView {

    /**
     * Held so that destroyAd can call onDestroy on the banner this layout added.
     */
    private TPBanner banner;

    public BannerAdWrapView(@NonNull Context context,TPBanner view) {
        super(context);
        this.banner = view;
        // Gravity CENTER on these params positions the banner across the vertical layout's width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);
        addView(view,layoutParams);
    }

    @Override
    public void destroyAd() {
        // banner.onDestroy() runs first when the banner is present; the child views are removed either
        // way.
        if (banner != null) {
            banner.onDestroy();
        }
        removeAllViews();
    }

    @Override
    public void onAdVisibilityChanged(int visibility) {

    }
}
