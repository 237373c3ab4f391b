package com.tormelin.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A frame holding the app's web view. Whether its text may be selected and copied is set here.
 */
public class WebGroup extends FrameLayout {
    private final InnerWebView webView;
    private boolean refreshEnable;

    public WebGroup(Context context) {
        this(context, null);
    }

    public WebGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new InnerWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // a layout's visibility is the web view's: the callers show and hide the inner view (the
        // store's search page, BaseBrowserActivity.isSearchWebShowing)
        webView.setVisibility(getVisibility());
        setVisibility(VISIBLE);
        setIsCanCopy(false);
    }

    public InnerWebView getInnerWebView() {
        return webView;
    }

    public InnerWebView getWebView() {
        return webView;
    }

    /** Without copy, a long press does not start text selection. */
    public void setIsCanCopy(boolean canCopy) {
        webView.setLongClickable(canCopy);
        webView.setOnLongClickListener(canCopy ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public static class InnerWebView extends WebView {
        private ReloadListener reloadListener;
        private final Delegate delegate = new Delegate();

        public InnerWebView(Context context) {
            super(context);
        }

        public InnerWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnReloadListener(ReloadListener listener) {
            this.reloadListener = listener;
        }

        /** Asks the owner to load the page again; without an owner, reloads it. */
        public void requestReload() {
            if (reloadListener != null) {
                reloadListener.onReload();
            } else {
                reload();
            }
        }

        public Delegate getDelegate() {
            return delegate;
        }

        /** Scrolls to (x, y) over the given milliseconds. */
        public void smoothScrollTo(int x, int y, int duration) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            final int startX = getScrollX();
            final int startY = getScrollY();
            final int dx = x - startX;
            final int dy = y - startY;
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    scrollTo(startX + Math.round(dx * f), startY + Math.round(dy * f));
                }
            });
            animator.start();
        }

        /** What the web view holds beyond itself: its listener. */
        public class Delegate {
            public void release() {
                reloadListener = null;
                stopLoading();
            }
        }
    }
}
