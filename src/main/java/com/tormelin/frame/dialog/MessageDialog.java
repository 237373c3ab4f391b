/*
 * A bottom pop-up that shows a title, a message and an OK button. The base constructor inflates
 * the message_dialog layout, creates the Holder and binds it, all before this class's constructor
 * body runs. After that, the constructor fills in the text and makes OK close the pop-up.
 */
package com.tormelin.frame.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.frame.window.AbsViewHolderWindow;

/**
 * A message with a title and an OK button; the message may be HTML.
 */
public class MessageDialog extends AbsViewHolderWindow<MessageDialog.Holder> {

    public static class Holder implements AbsViewHolderWindow.ViewHolderBinder {
        TextView title;
        TextView message;
        View ok;

        @Override
        public void bind(View view) {
            title = (TextView) view.findViewById(R.id.message_dialog_title);
            message = (TextView) view.findViewById(R.id.message_dialog_message);
            ok = view.findViewById(R.id.message_dialog_ok);
        }
    }

    public MessageDialog(Context context, String title, String message, boolean isHtml) {
        // super() has already created and bound the Holder, so getViewHolder() returns it with its
        // views found on the next lines.
        super(context);
        getViewHolder().title.setText(title);
        // Parses the message as HTML only when isHtml is set and the message is not null;
        // otherwise the raw string, null included, goes to setText.
        getViewHolder().message.setText(isHtml && message != null ? Html.fromHtml(message) : message);
        getViewHolder().ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated with no parent, so the layout's root size parameters are not used; the base
        // constructor sets the width to MATCH_PARENT and the height to WRAP_CONTENT instead.
        return LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
    }

    @Override
    protected Holder createViewHolder() {
        return new Holder();
    }
}
