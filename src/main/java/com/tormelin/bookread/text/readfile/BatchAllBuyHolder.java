package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * Half-screen panel of style 6: buy all the remaining chapters of the book at the option's price.
 */
public class BatchAllBuyHolder extends OptionPayHolder {
    public static final int STYLE = 6;

    public BatchAllBuyHolder(ViewStub viewStub) {
        super(viewStub, STYLE);
    }
}
