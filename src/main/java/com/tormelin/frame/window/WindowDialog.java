package com.tormelin.frame.window;

import android.content.Context;
import android.view.Gravity;

/**
 * A pop-up that reports what the user did there to a listener of type L (the dialog's own
 * Listener). It sits at the bottom of the screen, which is dimmed behind it.
 */
public abstract class WindowDialog<L> extends AbsViewHolderWindow<AbsViewHolderWindow.ViewHolderBinder> {

    private L listener;

    public WindowDialog(Context context) {
        super(context);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Null while nobody listens. */
    public L getListener() {
        return listener;
    }

    @Override
    protected int getLayoutGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAlpha() {
        return 150;
    }
}
