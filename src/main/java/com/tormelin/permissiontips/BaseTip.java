/*
 * Builds and shows a permission-tip dialog from texts each subclass supplies, and records the
 * user's checkbox choice in shared preferences under the subclass's key. show inflates a layout
 * with the message and a toggle checkbox, and it adds each button only if its label is non-empty.
 * It forwards button presses and key events to the TipCallback and keeps the dialog so isShowing
 * and dismiss can act on it. The behaviour methods are final, so subclasses only provide texts and
 * a key.
 */
package com.tormelin.permissiontips;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.AlertDialog;

abstract class BaseTip implements Tip {
    private Context context;
    /**
     * Null until show builds a dialog; afterwards it refers to the most recent one.
     */
    private AlertDialog dialog;

    public BaseTip(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public final boolean isSkippable() {
        return false;
    }

    @Override
    public final void saveChoice(boolean b) {
        // With no context or key nothing is stored.
        if (null == context || TextUtils.isEmpty(getKey()))
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getKey(), b);
        // commit writes synchronously before returning.
        editor.commit();
    }

    @Override
    public final void show(final TipCallback callback) {
        // Without a context, title or message no dialog is built and the callback is never
        // invoked.
        if (null == context || TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(getMessage()))
            return;
        final View decorView = View.inflate(context, R.layout.layout_tips, null);
        TextView word = decorView.findViewById(R.id.word);
        word.setText(getMessage());

        final View checkBox = decorView.findViewById(R.id.check);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state acts as the checkbox value, flipped on each tap.
                view.setSelected(!view.isSelected());
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getTitle());
        builder.setView(decorView);

        if (!TextUtils.isEmpty(getPositiveText())) {
            builder.setPositiveButton(getPositiveText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Stores true when the box was left unticked and false when ticked, so the
                    // saved value is the inverse of the checkbox state.
                    boolean isSelected = null != checkBox && checkBox.isSelected();
                    saveChoice(!isSelected);
                    if (null != callback)
                        callback.onConfirm();
                }
            });
        }

        if (!TextUtils.isEmpty(getNegativeText())) {
            builder.setNegativeButton(getNegativeText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (null != callback)
                        callback.onCancel();
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (null != callback)
                    callback.onKey(keyCode, event);
                // Returning false leaves the event unconsumed, so the dialog's own key handling
                // still runs after the callback.
                return false;
            }
        });
        // Each call builds a new dialog and replaces this reference, so dismiss reaches only the
        // latest one.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void dismiss() {
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }
}
