package com.tormelin.frame.window;

import android.content.Context;

/**
 * The pop-up base under the name BaseDialog.
 */
public abstract class BaseDialog<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public BaseDialog(Context context) {
        super(context);
    }
}
