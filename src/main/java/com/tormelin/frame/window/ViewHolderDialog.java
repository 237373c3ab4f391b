package com.tormelin.frame.window;

import android.content.Context;

/**
 * The pop-up base under the name ViewHolderDialog.
 */
public abstract class ViewHolderDialog<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public ViewHolderDialog(Context context) {
        super(context);
    }
}
