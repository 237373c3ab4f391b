/*
 * An account page titled for mail binding that shows the "eMail" extra, but only when the caller
 * set it.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;

public class MailBindingActivity extends UserInfoActivity {

    @Override
    protected int titleRes() {
        return R.string.usergrade_mail_binding;
    }

    @Override
    protected Object[] rows() {
        return new Object[]{R.string.usergrade_email, "eMail"};
    }
}
