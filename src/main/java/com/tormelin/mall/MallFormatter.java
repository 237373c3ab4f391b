package com.tormelin.mall;

import java.math.BigDecimal;

/**
 * Prices and amounts of the mall as shown: up to two decimals, no trailing zeros ("12.5", "3").
 */
public class MallFormatter {

    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatAmount(double amount) {
        return formatPrice(amount);
    }
}
