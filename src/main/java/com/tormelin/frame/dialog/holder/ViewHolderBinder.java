package com.tormelin.frame.dialog.holder;

import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * The pop-up holder under the name dialog.holder.ViewHolderBinder.
 */
public interface ViewHolderBinder extends AbsViewHolderWindow.ViewHolderBinder {
}
