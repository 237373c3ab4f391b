/*
 * Marker presenter interface that adds no members beyond IPresenter's lifecycle defaults.
 */
package com.tormelin.mvp;

public interface Presenter extends IPresenter {
}
