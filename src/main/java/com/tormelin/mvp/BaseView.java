package com.tormelin.mvp;

/**
 * A screen that shows waiting and errors.
 */
public interface BaseView {

    void showWaiting();

    void hideWaiting();

    void showErrorMessage(int errorCode);

    void showMessage(String message);
}
