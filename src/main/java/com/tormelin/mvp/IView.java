package com.tormelin.mvp;

import android.content.Context;

/**
 * What a presenter may ask of its screen.
 */
public interface IView extends BaseView {

    Context getContext();

    void executeNdAction(String url);

    void performNdAction(String url);
}
