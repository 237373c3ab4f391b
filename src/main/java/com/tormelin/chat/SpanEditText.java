package com.tormelin.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text input of the chat and comment boxes; smileys are typed into it as text.
 */
public class SpanEditText extends EditText {

    public SpanEditText(Context context) {
        super(context);
    }

    public SpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
