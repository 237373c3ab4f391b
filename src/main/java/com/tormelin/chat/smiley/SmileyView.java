/*
 * Builds a six-column grid of tappable text cells, one per entry of SMILEYS. A tap inserts that
 * entry's text into whichever EditText was last passed to setParam or attachInput. setShow
 * switches the grid's visibility, and isShow and isSmileyShowing both read it back.
 */
package com.tormelin.chat.smiley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The smiley panel under a text input: a tap on a smiley types it into the input the panel is
 * attached to.
 */
public class SmileyView extends GridLayout {

    /**
     * Twelve entries in a six-column grid give two rows, filled in array order.
     */
    private static final String[] SMILEYS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\u2764\uFE0F"};

    /**
     * Null until an input is attached; taps before that do nothing.
     */
    private EditText input;
    private int mode;
    private int type;

    public SmileyView(Context context) {
        this(context, null);
    }

    public SmileyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(6);
        for (final String smiley : SMILEYS) {
            TextView view = new TextView(context);
            view.setText(smiley);
            view.setTextSize(24);
            view.setGravity(Gravity.CENTER);
            view.setPadding(12, 12, 12, 12);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input != null) {
                        // getSelectionStart is -1 when the input has no cursor, so the entry then
                        // goes to the front. With a range selected, it is inserted before the
                        // range and the selected text stays in place.
                        int start = Math.max(input.getSelectionStart(), 0);
                        input.getText().insert(start, smiley);
                    }
                }
            });
            addView(view);
        }
    }

    public void setParam(EditText input) {
        this.input = input;
    }

    public void attachInput(EditText input) {
        this.input = input;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public boolean isSmileyShowing() {
        return isShow();
    }
}
