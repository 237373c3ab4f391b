package com.tormelin.frame.window;

import android.content.Context;

/**
 * The pop-up base under the name PopupWindowBase.
 */
public abstract class PopupWindowBase<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public PopupWindowBase(Context context) {
        super(context);
    }
}
