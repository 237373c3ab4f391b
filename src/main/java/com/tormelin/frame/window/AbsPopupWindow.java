package com.tormelin.frame.window;

import android.content.Context;

/**
 * The pop-up base under the name AbsPopupWindow.
 */
public abstract class AbsPopupWindow<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public AbsPopupWindow(Context context) {
        super(context);
    }
}
