/*
 * Adds nothing to AbsViewHolderWindow: subclasses still supply createContentView and
 * createViewHolder, and the constructor passes the context straight up.
 */
package com.tormelin.frame.popup;

import android.content.Context;

import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * The pop-up base under the name popup.ViewHolderDialog.
 */
public abstract class ViewHolderDialog<VH extends AbsViewHolderWindow.ViewHolderBinder> extends AbsViewHolderWindow<VH> {

    public ViewHolderDialog(Context context) {
        super(context);
    }
}
