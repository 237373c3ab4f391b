/*
 * An account page titled for phone binding that shows the "account" and "phone" extras, each only
 * when it is set.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;

public class PhoneBindingActivity extends UserInfoActivity {

    @Override
    protected int titleRes() {
        return R.string.usergrade_phone_binding;
    }

    @Override
    protected Object[] rows() {
        return new Object[]{R.string.usergrade_account, "account", R.string.usergrade_phone, "phone"};
    }
}
