package com.tormelin.frameutil;

import android.text.TextUtils;

/**
 * Amounts the server sends both as a number and as display text: the text wins when there is one.
 */
public class AmountFormatUtil {

    public static String formatAmount(int amount, String amountText) {
        return TextUtils.isEmpty(amountText) ? String.valueOf(amount) : amountText;
    }
}
