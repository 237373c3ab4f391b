/*
 * Creates the presenter right after the base onCreate and forwards each lifecycle step and
 * activity result to it, but only when it implements IPresenter; a presenter of any other type is
 * just held. The class also supplies the context, waiting and message helpers that a presenter's
 * view interface asks for.
 */
package com.tormelin.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.BaseActivity;

/**
 * Screen with a presenter made by createPresenter() in onCreate; the presenter is told each step
 * of the screen's life.
 */
public abstract class BaseMvpActivity<P> extends BaseActivity {

    private P presenter;

    protected abstract P createPresenter();

    /**
     * Returns null until onCreate has run.
     */
    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the presenter is never built before the activity itself
        // has been created.
        presenter = createPresenter();
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before the base class destroys the activity. This is the reverse
        // of the other steps, which reach the presenter after super.
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    public Context getContext() {
        return this;
    }

    public void showWaiting() {
        showWaiting(0);
    }

    public void showMessage(String message) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void performNdAction(String url) {
        executeNdAction(url);
    }
}
