package com.tormelin.mvp.webcartoon;

import com.tormelin.ui.dialog.TipDialog;

/** The join-shelf question on leaving: button 1 leaves as is, button 2 adds the comic first. */
class ExitShelfDialogListener implements TipDialog.DialogListener {
    private final CartoonWebReadActivity activity;

    ExitShelfDialogListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    private CartoonWebReadPresenter presenter() {
        return (CartoonWebReadPresenter) activity.getPresenter();
    }

    @Override
    public void doButton1() {
        presenter().onJoinShelfAnswer(false);
    }

    @Override
    public void doButton2() {
        presenter().onJoinShelfAnswer(true);
    }
}
