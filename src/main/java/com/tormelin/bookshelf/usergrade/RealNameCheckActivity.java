/*
 * An account page titled for the real-name check; it shows the same "account" and "phone" extras
 * as the phone-binding page.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;

public class RealNameCheckActivity extends UserInfoActivity {

    @Override
    protected int titleRes() {
        return R.string.usergrade_real_name;
    }

    @Override
    protected Object[] rows() {
        return new Object[]{R.string.usergrade_account, "account", R.string.usergrade_phone, "phone"};
    }
}
