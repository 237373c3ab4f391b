package com.tormelin.frame.window;

import android.content.Context;

/**
 * The pop-up base under the name HolderPopupWindow.
 */
public abstract class HolderPopupWindow<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public HolderPopupWindow(Context context) {
        super(context);
    }
}
