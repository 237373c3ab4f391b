/*
 * Runs the Facebook login step of the first-install guide. start either completes at once or shows
 * a page with skip, terms and login buttons. The login button leads through
 * FacebookLoginClickListener and FacebookGrantCallback back into performFacebookLogin. That method
 * chains three background tasks: login, profile upload through GradeTask, then account binding.
 * Only a bind result code of 1 completes the step. The helper classes read the package-visible
 * skipped flag and activityHost, so after a skip any late authorization or bind result does
 * nothing. Activity results are forwarded to ShareHelper so the authorization flow can finish.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.ActivityHost;
import com.tormelin.ApplicationInit;
import com.tormelin.EventReporter;
import com.tormelin.R;
import com.tormelin.SimpleBrowserActivity;
import com.tormelin.bookshelf.usergrade.GradeTask;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareHelper;
import com.tormelin.share.ShareParams;
import com.tormelin.util.AppHelper;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionCallback;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.task.FacebookBindResult;
import com.tormelin.zone.sessionmanage.task.FacebookBindTask;
import com.tormelin.zone.sessionmanage.task.FacebookLoginTask;

import java.util.Map;

/**
 * Facebook登录
 */
public class FacebookLoginGuide implements GuideStep {

    /**
     * Set by the skip button and checked by FacebookGrantCallback and by the bind task, so the
     * guide callback is not completed a second time.
     */
    boolean skipped = false;
    ActivityHost activityHost;

    private GuideCallback guideCallback;

    public FacebookLoginGuide(ActivityHost activityHost, GuideCallback finishCallback) {
        this.activityHost = activityHost;
        guideCallback = finishCallback;
    }

    /**
     * The page is shown only on a first install that has no session with a non-empty account. For
     * example, isFirstInstall true with a session whose account is set completes at once, without
     * any UI.
     */
    public void start(Bundle bundle) {
        if (ApplicationInit.isFirstInstall == false
                || (SessionManager.getSession() != null
                && !StringUtils.isEmpty(SessionManager.getSession().account))) {
            guideCallback.onComplete();
        } else {
            showFacebookLoginPage();
        }
    }

    public void finish() {

    }

    /**
     * Each later stage checks the host again, because the tasks finish in later callbacks and the
     * activity may be gone by then. The auth map is parsed once, and the same params supply the
     * login task (openId, token, login type) and the profile fields sent by GradeTask.
     */
    final void performFacebookLogin(ActivityHost host, int platform, Map<String, String> infoData) {

        if (host == null || host.getActivity() == null) {
            return;
        }

        final ShareParams.AuthParams params = ShareParams.parse(platform, infoData);

        final SessionCallback successCallback = new SessionCallback() {
            @Override
            public void onSuccess(final UserSession session) {
                if (host == null || host.getActivity() == null) {
                    return;
                }

                // Inside the login task's success callback, this uploads the nickname, avatar,
                // gender, birthday, email, province and city parsed from the Facebook data.
                GradeTask task = new GradeTask(host.getActivity(), new Intent(),
                        params.nickName,
                        params.avatarUrl,
                        params.gender,
                        params.birthday,
                        params.email,
                        params.province,
                        params.city, false) {
                    @Override
                    protected void onPostExecute(Object o) {

                        if (host == null || host.getActivity() == null) {
                            return;
                        }

                        // Binding starts only after the profile task has finished, and it uses the
                        // session returned by the login step.
                        host.hideWaiting();

                        // 绑定实体
                        new FacebookBindTask(host, true, session, null, false) {
                            @Override
                            protected void onPostExecute(FacebookBindResult bindResult) {
                                super.onPostExecute(bindResult);

                                // If a skip happened while the tasks were running, the skip wins
                                // and this bind result is dropped.
                                if (skipped) {
                                    return;
                                }

                                if (host == null || host.getActivity() == null) {
                                    return;
                                }

                                host.hideWaiting();

                                Activity activity = host.getActivity();
                                if (activity.isFinishing()) {
                                    return;
                                }

                                int result = bindResult.getCode();

                                // Any other code leaves the user on the login page, where they can
                                // retry or skip.
                                if (result == 1) {
                                    EventReporter.report(activity, "180004","FACEBOOK首装登录成功");
                                    guideCallback.onComplete();
                                }

                            }
                        }.executeOnExecutor(TaskExecutors.THREAD_POOL, new String[0]);
                    }
                };

                task.executeOnExecutor(TaskExecutors.THREAD_POOL);
            }
        };

        // First task of the chain; successCallback above receives the session it produces.
        new FacebookLoginTask(successCallback,
                true, params.openId, params.accessToken, params.loginType,
                true, false).executeOnExecutor(TaskExecutors.THREAD_POOL, new String[0]);
    }

    private void showFacebookLoginPage() {

        final Activity activity = activityHost.getActivity();

        // Replaces the activity's content with the login page. The buttons are bound only after
        // this, because findViewById needs the layout.
        activity.setContentView(R.layout.login_facebook);

        activity.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps that AppHelper.checkViewFlag rejects for this view id are dropped before
                // anything is reported.
                if (!AppHelper.checkViewFlag(v.getId(), 2000)) {
                    return;
                }

                EventReporter.report(activity, "180001","FACEBOOK首装跳过");
                // Set before onComplete so that callbacks arriving after the skip see it.
                skipped = true;
                guideCallback.onComplete();
            }
        });

        activity.findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = activity.getString(R.string.url_terms);
                // Nothing opens when the terms URL resource is empty.
                if (!StringUtils.isEmpty(url)) {
                    SimpleBrowserActivity.start(activity, url);
                }
            }
        });

        activity.findViewById(R.id.login)
                .setOnClickListener(new FacebookLoginClickListener(this, activity));

        PullCallback<ProtocolData.GetUserInfoResponse> resultCallback = new PullCallback<ProtocolData.GetUserInfoResponse>() {

            boolean resultHandled = false;

            @Override
            public void onPulled(int requestCode, ProtocolData.GetUserInfoResponse response, DataState result) {
                if (response.resultState == 10000) {
                    try {
                        if (SessionManager.getSession() != null) {
                            long userId = response.userId;
                            long localUserId = SessionManager.getSession().getUserId();
                            int order = userId < localUserId ? -1 : userId == localUserId ? 0 : 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int requestCode, int errorCode,
                                DataState errorMessage) {
            }
        };

        // Requests user info with request code 1001, sending the channel and UTC offset as query
        // values and keying it for the QT cache. The response goes only to resultCallback above.
        DataPuller puller = new DataPuller();
        String cacheKey = puller.getCacheKey(CacheType.QT, 1001, null, null,
                ProtocolData.GetUserInfoResponse.class);
        ContentValues cv = new ContentValues();
        cv.put("chl", ApplicationInit.channel);
        cv.put("UtcOffset", AppHelper.getUtcOffset());
        String url = MetaDetailHelper.getUrl(1001, cv);

        puller.pull(CacheType.QT, 1001,
                url, ProtocolData.GetUserInfoResponse.class, null, cacheKey,
                resultCallback, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareHelper needs this result to finish the Facebook authorization begun by the login
        // button. Nothing is forwarded once the host has no activity.
        if (activityHost != null && activityHost.getActivity() != null) {
            ShareHelper.getInstance(activityHost.getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
    }

}
