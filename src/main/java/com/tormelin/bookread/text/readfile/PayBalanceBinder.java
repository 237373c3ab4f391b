package com.tormelin.bookread.text.readfile;

import android.text.Html;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.ResourceUtil;

/**
 * Writes the reader's coin balance (coins and gift coins) on a pay page, in the same form as
 * {@link PayInfoView} (R.string.read_pay_view_balance, with the plural "s" of the Spanish build).
 */
public class PayBalanceBinder {

    /** The balance shown on a pay page. */
    public static class BalanceData {
        public int money;
        public int giftMoney;
    }

    public static void bind(TextView balanceText, BalanceData data) {
        if (balanceText == null || data == null) {
            return;
        }
        String tip = ResourceUtil.getString(R.string.read_pay_view_balance);
        boolean isS = ResourceUtil.getBoolean(R.bool.is_ereader_spain_product);
        try {
            tip = String.format(tip, data.money, isS && data.money > 1 ? "s" : "",
                    data.giftMoney, isS && data.giftMoney > 1 ? "s" : "");
        } catch (Throwable ignored) {
            // a translation without the four arguments is shown as it is
        }
        balanceText.setText(Html.fromHtml(tip.trim()));
    }
}
