package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;

/**
 * Sharing the user's page; without a share platform (see ShareHelper) it shows the page only.
 */
public class PersonalShareActivity extends UserInfoActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalShareActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.usergrade_share;
    }

    @Override
    protected Object[] rows() {
        return new Object[0];
    }
}
