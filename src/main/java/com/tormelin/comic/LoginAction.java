package com.tormelin.comic;

import com.tormelin.mvp.comic.ComicReadContract;

/** After sign-in the chapter that asked for it is loaded again. */
class LoginAction implements Runnable {
    private final NewComicActivity activity;

    LoginAction(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((ComicReadContract.ReadPresenter) activity.getPresenter()).onLoginDone();
    }
}
