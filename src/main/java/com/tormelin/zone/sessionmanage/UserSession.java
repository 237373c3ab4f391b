package com.tormelin.zone.sessionmanage;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The session of the current user, filled from the server's user info (action 1001).
 */
public class UserSession extends SessionEntity {

    /**
     * Copies the user info of the response into session and returns it; a null response leaves it
     * as it is. The login state follows the account: a session without one is not signed in.
     */
    public UserSession merge(UserSession session, ProtocolData.GetUserInfoResponse response) {
        if (session == null) {
            session = this;
        }
        if (response == null) {
            return session;
        }
        session.uid = response.userId;
        session.userId = String.valueOf(response.userId);
        session.account = response.account;
        session.nickName = response.nickName;
        session.userHeadImg = response.headImg;
        session.money = response.money;
        session.giftMoney = response.giftMoney;
        session.vip = response.isVip;
        session.vipState = response.isVip;
        session.isVip = response.isVip;
        session.sex = response.sex;
        session.balanceDirty = false;
        if (!TextUtils.isEmpty(response.sessionId)) {
            session.sessionId = response.sessionId;
        }
        session.login = TextUtils.isEmpty(session.account) ? 0 : 1;
        return session;
    }
}
