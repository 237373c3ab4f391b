package com.tormelin.frame.dialog;

import android.content.Context;

import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * The pop-up base under the name dialog.BaseDialog.
 */
public abstract class BaseDialog<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public BaseDialog(Context context) {
        super(context);
    }
}
