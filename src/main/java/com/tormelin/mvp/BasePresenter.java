package com.tormelin.mvp;

import android.content.Context;

/**
 * Presenter over a view V and the model M it makes with createModel(); the view is dropped on
 * onDestroy.
 */
public abstract class BasePresenter<V extends BaseView, M> implements IPresenter, MvpPresenter, Presenter {

    private V view;
    private M model;

    public BasePresenter(V view) {
        this.view = view;
    }

    public abstract M createModel();

    public V getView() {
        return view;
    }

    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    public Context getContext() {
        return view instanceof Context ? (Context) view
                : view instanceof IView ? ((IView) view).getContext() : null;
    }
}
