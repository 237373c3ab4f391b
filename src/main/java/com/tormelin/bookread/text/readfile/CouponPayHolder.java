package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * Half-screen panel of style 3: unlock the chapter with a coupon / discounted price (the option's
 * discount shows as the badge).
 */
public class CouponPayHolder extends OptionPayHolder {
    public static final int STYLE = 3;

    public CouponPayHolder(ViewStub viewStub) {
        super(viewStub, STYLE);
    }
}
