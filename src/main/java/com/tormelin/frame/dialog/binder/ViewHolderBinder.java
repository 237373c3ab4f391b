package com.tormelin.frame.dialog.binder;

import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * The pop-up holder under the name dialog.binder.ViewHolderBinder.
 */
public interface ViewHolderBinder extends AbsViewHolderWindow.ViewHolderBinder {
}
