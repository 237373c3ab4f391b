package com.tormelin.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * {@link com.tormelin.ui.dialog.ConfirmDialog} with a view for its body (the comic batch download
 * prompt): a title, the view, a cancel and a confirm button.
 */
public class ConfirmDialog extends com.tormelin.ui.dialog.ConfirmDialog {

    public ConfirmDialog(Context context, int titleResId, View content, int button1ResId, int button2ResId) {
        super(context, titleResId, 0, button1ResId, button2ResId);
        setView(content);
    }

    public void setDialogListener(DialogListener listener) {
        setButtonListener(listener);
    }

    /** Button 1 is the cancel side, button 2 the confirm side. */
    public interface DialogListener extends ButtonListener {
    }
}
