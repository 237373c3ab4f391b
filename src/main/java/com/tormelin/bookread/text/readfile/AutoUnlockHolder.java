package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * Half-screen panel of style 7: unlock the following chapters (auto unlock) at the option's price.
 */
public class AutoUnlockHolder extends OptionPayHolder {
    public static final int STYLE = 7;

    public AutoUnlockHolder(ViewStub viewStub) {
        super(viewStub, STYLE);
    }
}
