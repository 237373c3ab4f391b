package com.tormelin.bookread.text;

import android.content.Context;

import com.tormelin.UserHeadView;
import com.tormelin.frame.dialog.HolderDialog;
import com.tormelin.frame.window.AbsViewHolderWindow;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * A purchase pop-up that shows the signed-in user's picture with its coin balance.
 */
public abstract class UserCoinDialog<VH extends AbsViewHolderWindow.ViewHolderBinder> extends HolderDialog<VH> {

    public UserCoinDialog(Context context) {
        super(context);
    }

    /** A coin amount as the dialog shows it; subclasses add the currency and colour. */
    public CharSequence formatCoin(Context context, int price) {
        return String.valueOf(price);
    }

    /** The user's picture and VIP frame; an empty head without a session. */
    protected void bindHead(UserHeadView headView) {
        if (headView == null) {
            return;
        }
        UserSession session = SessionManager.getSession();
        headView.setHeadUrl(session == null ? null : session.getHeadUrl());
        headView.setVip(session != null && session.vip, session == null ? null : session.headFrameUrl);
    }
}
