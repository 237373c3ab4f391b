/*
 * An image view that passes its own animation start and end callbacks on to one optional
 * Animation.AnimationListener, handing over the animation currently attached to the view.
 */
package com.tormelin.common.widget.swiperefresh;

import android.content.Context;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

class SwipeAnimImageView extends AppCompatImageView {
    private Animation.AnimationListener listener;
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // The listener is optional; with none set, only the superclass handling runs.
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    SwipeAnimImageView(Context context) {
        super(context);
    }

    public void setListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }
}
