/*
 * An account page with its own title and no value rows, so its text block stays empty.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;

public class GiftMoneyDetailsActivity extends UserInfoActivity {

    @Override
    protected int titleRes() {
        return R.string.usergrade_gift_money;
    }

    @Override
    protected Object[] rows() {
        return new Object[]{};
    }
}
