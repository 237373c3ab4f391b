package com.tormelin.frame.dialog.base;

import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * The pop-up holder under the name dialog.base.ViewHolderBinder.
 */
public interface ViewHolderBinder extends AbsViewHolderWindow.ViewHolderBinder {
}
