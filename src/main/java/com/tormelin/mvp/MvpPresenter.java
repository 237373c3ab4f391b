/*
 * Marker presenter interface that inherits only IPresenter's no-op lifecycle defaults.
 */
package com.tormelin.mvp;

public interface MvpPresenter extends IPresenter {
}
