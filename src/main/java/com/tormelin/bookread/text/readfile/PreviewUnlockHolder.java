package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * Half-screen panel of style 5: the chapter was read as a preview; the option unlocks the rest of it.
 */
public class PreviewUnlockHolder extends OptionPayHolder {
    public static final int STYLE = 5;

    public PreviewUnlockHolder(ViewStub viewStub) {
        super(viewStub, STYLE);
    }
}
