package com.tormelin.chat.smiley;

import android.text.SpannableString;

/**
 * Turns text with smileys into what a text view shows. The smileys are the emoji characters of
 * SmileyView, which show as they are.
 */
public class Smileyhelper {

    private static final Smileyhelper INSTANCE = new Smileyhelper();

    public static Smileyhelper getInstance() {
        return INSTANCE;
    }

    public CharSequence toSpannable(CharSequence text) {
        return text == null ? new SpannableString("") : new SpannableString(text);
    }

    public CharSequence getSmileySpannable(CharSequence text) {
        return toSpannable(text);
    }
}
