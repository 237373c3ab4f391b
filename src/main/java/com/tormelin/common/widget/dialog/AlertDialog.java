/*
 * Extends the platform alert dialog with two plain setters and a Builder. The Builder only records
 * values, and each setter returns the builder for chaining. create then copies onto a new dialog
 * just the parts that were set, and show calls create and displays the result. The two subclasses
 * at the end add nothing but a name.
 */
package com.tormelin.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog: the platform one with its content set by a Builder (title, message or
 * custom view, single-choice list, buttons).
 */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public void setDialogButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnCancelListener cancelListener;
        private CharSequence[] choiceItems;
        /**
         * -1 means no row is checked; create only checks a row when this is zero or more.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener choiceListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called, because create always
         * applies this value.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checked, DialogInterface.OnClickListener listener) {
            // The items come from a string-array resource, so an unknown id fails here rather than
            // in create.
            choiceItems = context.getResources().getTextArray(itemsId);
            checkedItem = checked;
            choiceListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Title and message are set independently. A single-choice list wins over a custom view:
         * if both were given, the view set with setView is ignored.
         */
        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (choiceItems != null) {
                ListView list = new ListView(context);
                // Single-choice mode draws the radio state from the simple_list_item_single_choice
                // rows.
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setAdapter(new ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_single_choice, choiceItems));
                // Example: setSingleChoiceItems(id, 2, l) opens with the third row checked, while
                // the default -1 opens with none checked.
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // A click only reports the position; nothing here dismisses the dialog, so
                        // it stays open unless the listener closes it.
                        if (choiceListener != null) {
                            // The listener gets the dialog itself and the 0-based row position,
                            // just as a platform choice list would report.
                            choiceListener.onClick(dialog, position);
                        }
                    }
                });
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            // A button appears only when its text was set; its listener may be null, and the
            // platform still dismisses the dialog when the button is clicked.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // Applied on every dialog, so the Builder's default of true overrides the platform's
            // setting.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Returns the dialog so the caller can dismiss it later.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static class AlertDialogBuilder extends Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
