package com.tormelin.frame.window;

import android.content.Context;

/**
 * The pop-up base under the name BasePopupWindow.
 */
public abstract class BasePopupWindow<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public BasePopupWindow(Context context) {
        super(context);
    }
}
