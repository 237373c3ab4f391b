/*
 * An account page for the profile. start() copies the name, account, mail, phone and both balances
 * from the current session into intent extras, and rows() pairs each extra with a label for the
 * base page. With no session the page opens without extras and shows empty text.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * The user's profile: name, account, contact and balance as the caller hands them over; start()
 * takes them from the current session.
 */
public class PersonalEditActivity extends UserInfoActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalEditActivity.class);
        UserSession session = SessionManager.getSession();
        if (session != null) {
            intent.putExtra("name", session.getName());
            intent.putExtra("account", session.getAccount());
            intent.putExtra("eMail", session.getEmail());
            intent.putExtra("phone", session.getPhone());
            intent.putExtra("money", session.getMoney());
            intent.putExtra("giftMoney", session.getGiftMoney());
        }
        activity.startActivity(intent);
    }

    @Override
    protected int titleRes() {
        return R.string.usergrade_profile;
    }

    @Override
    protected Object[] rows() {
        // Labels and extra names alternate; each extra name must match a putExtra key in start(),
        // or that row never shows.
        return new Object[]{R.string.usergrade_name, "name", R.string.usergrade_account, "account",
                R.string.usergrade_email, "eMail", R.string.usergrade_phone, "phone",
                R.string.personal_coins, "money", R.string.free_coins, "giftMoney"};
    }
}
