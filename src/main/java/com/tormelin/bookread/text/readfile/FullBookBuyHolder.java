package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * Half-screen panel of style 1: buy the whole book in one go (the offer the server sends as the
 * panel's option: its name, price and old price).
 */
public class FullBookBuyHolder extends OptionPayHolder {
    public static final int STYLE = 1;

    public FullBookBuyHolder(ViewStub viewStub) {
        super(viewStub, STYLE);
    }
}
