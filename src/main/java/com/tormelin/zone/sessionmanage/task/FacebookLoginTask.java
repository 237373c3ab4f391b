/*
 * Exchanges a platform open id and access token for a user session. On a worker thread,
 * doInBackground builds a request for action 1001 with NetWriter and fetches it through
 * DataPuller. A successful answer (resultState 10000) is merged into a new UserSession. On the
 * main thread, onPostExecute logs that session in through SessionManager and then calls onLogin,
 * or calls onFail with null when no session came back. The callback may be null.
 */
package com.tormelin.zone.sessionmanage.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionCallback;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Signs in with a platform grant: the server's user info (1001) for the platform account becomes
 * the session. A grant without an id or token, or an answer without an account, fails.
 */
public class FacebookLoginTask extends AsyncTask<String, Void, UserSession> {

    private final SessionCallback callback;
    private final String openId;
    private final String accessToken;
    private final int loginType;

    public FacebookLoginTask(SessionCallback callback, boolean showWaiting, String openId,
                             String accessToken, int loginType, boolean save, boolean bind) {
        this.callback = callback;
        this.openId = openId;
        this.accessToken = accessToken;
        this.loginType = loginType;
    }

    /**
     * Takes the platform before openId and forwards it as loginType.
     */
    public FacebookLoginTask(SessionCallback callback, boolean showWaiting, int platform,
                             String openId, String accessToken, boolean save, boolean bind) {
        this(callback, showWaiting, openId, accessToken, platform, save, bind);
    }

    @Override
    protected UserSession doInBackground(String... params) {
        // A missing id or token skips the network call and ends in onFail.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            return null;
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("OpenId", openId);
        netWriter.append("AccessToken", accessToken);
        netWriter.append("LoginType", loginType);
        String url = netWriter.url(1001);
        ProtocolData.GetUserInfoResponse response = new DataPuller().fetch(CacheType.ACT, 1001, url,
                ProtocolData.GetUserInfoResponse.class);
        // A null response or any state other than 10000 counts as a failure.
        if (response == null || response.resultState != 10000) {
            return null;
        }
        UserSession session = new UserSession();
        // merge is called on a fresh session with itself as the first argument; its return value
        // is the session kept.
        session = session.merge(session, response);
        // A merged session whose account is empty is treated as a failed sign-in.
        return TextUtils.isEmpty(session.account) ? null : session;
    }

    @Override
    protected void onPostExecute(UserSession session) {
        if (session == null) {
            if (callback != null) {
                callback.onFail(null);
            }
            return;
        }
        // The login comes before the callback, so SessionManager already holds the session when
        // onLogin runs.
        SessionManager.login(session);
        if (callback != null) {
            callback.onLogin(session);
        }
    }
}
