/*
 * Fetches the account data and keeps the session in step with it. notifyRefreshRequired hands
 * every pulled answer to the view unchecked. handleUserInfo then checks the result state and the
 * account before it merges the answer into the session and saves it.
 */
package com.tormelin.mainutil;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Reads the account data (1001) for an account screen and keeps it in the session.
 */
public class ActivityHelper {

    public static void notifyRefreshRequired(final MvpView view) {
        String url = new NetWriter().url(1001);
        new DataPuller().pull(CacheType.ACT, 1001, url, ProtocolData.GetUserInfoResponse.class, null, null,
                new PullCallback<ProtocolData.GetUserInfoResponse>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.GetUserInfoResponse response, DataState state) {
                        // The answer may be null or an error; it is passed on as it is, with
                        // fromDbCache false, and the checks are left to handleUserInfo.
                        view.onUserInfoResult(response, false);
                    }

                    // A failed pull is dropped, so the view is told nothing.
                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                    }
                }, true);
    }

    /** A 10000 answer of the signed-in account updates the session; the screen is told. */
    public static void handleUserInfo(MvpView view, ProtocolData.GetUserInfoResponse response, boolean fromDbCache) {
        // A null answer or one that is not 10000 returns before the view is told.
        if (response == null || response.resultState != 10000) {
            return;
        }
        UserSession session = SessionManager.getSession();
        // A session without an account takes any answer; a session with one takes only an answer
        // for the same account. The view is still told at 1039 in both cases.
        if (session != null && (session.account == null || session.account.equals(response.account))) {
            session.merge(session, response);
            // The save comes after the merge, so the stored session holds the new data.
            SessionStore.save(session, ApplicationInit.context);
        }
        view.onUserInfoRefreshed(response);
    }
}
