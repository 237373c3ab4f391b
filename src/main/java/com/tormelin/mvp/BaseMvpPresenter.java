package com.tormelin.mvp;

/**
 * The presenter base under the name of the MvpPresenter family.
 */
public abstract class BaseMvpPresenter<V extends MvpView, M extends MvpModel> extends BasePresenter<V, M> {

    public BaseMvpPresenter(V view) {
        super(view);
    }
}
