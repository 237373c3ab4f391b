package com.tormelin.mvp;

/**
 * The view side under the name of the MvpPresenter family.
 */
public interface MvpView extends IView {
}
