package com.tormelin.frame.dialog;

import android.content.Context;

import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * The pop-up base under the name dialog.HolderDialog.
 */
public abstract class HolderDialog<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public HolderDialog(Context context) {
        super(context);
    }
}
