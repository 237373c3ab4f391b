/*
 * Wraps one InnerXWebView that fills the frame and is built in the constructor, so getWebView
 * never returns null. Besides exposing that web view, the group holds a copy switch, which it
 * applies to the web view at once, and two flags, refresh and web game, which it only stores for
 * callers to read back.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.widgets.webview.BaseCompatWebView;

/**
 * The frame of the H5 browser's web view (BaseCompatWebView), with copy and pull settings.
 */
public class XWebGroup extends FrameLayout {
    /**
     * Both constructors go through the two-argument one, so this exists before any setter can run.
     */
    private final InnerXWebView webView;
    private boolean refreshEnable;
    private boolean webGame;

    public XWebGroup(Context context) {
        this(context, null);
    }

    public XWebGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new InnerXWebView(context);
        // MATCH_PARENT on both axes makes the web view cover the whole group.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public InnerXWebView getWebView() {
        return webView;
    }

    /** Without copy, a long press does not start text selection. */
    public void setIsCanCopy(boolean canCopy) {
        webView.setLongClickable(canCopy);
        // With copy off, a listener that returns true consumes the long press, so the web view's
        // own selection handling never starts. With copy on, the listener is set back to null and
        // long presses reach the web view again.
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

    public void setIsWebGame(boolean webGame) {
        this.webGame = webGame;
    }

    public boolean isWebGame() {
        return webGame;
    }

    public static class InnerXWebView extends BaseCompatWebView {
        public InnerXWebView(Context context) {
            super(context);
        }

        public InnerXWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
