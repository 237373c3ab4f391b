/*
 * On startup, checks three things: the app context exists, the isAuthOnInstall resource flag is
 * true, and ShareHelper says authorization is possible. If all hold, it asks the share SDK for
 * Facebook platform info. A completed authorization shows a success toast and starts a chain of
 * tasks: FacebookLoginTask logs in, its login callback runs GradeTask, and GradeTask's completion
 * starts FacebookBindTask with the same session. Errors toast the platform number plus the message
 * when there is one, and a cancel shows its own toast.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormelin.ActivityHost;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.GradeTask;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.ShareAuthListener;
import com.tormelin.share.ShareHelper;
import com.tormelin.share.ShareParams;
import com.tormelin.zone.sessionmanage.SessionCallback;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.task.FacebookBindTask;
import com.tormelin.zone.sessionmanage.task.FacebookLoginTask;

import java.util.Map;

/**
 * 自动授权流程
 */
public class AuthOnInstallHelper
{

    /**
     * Turns the authorization result into login, grade and bind steps, each started only after the
     * previous one reports back, all on the shared thread-pool executor.
     */
    private void uploadAuthResult(final ActivityHost host, int type, Map<String, String> mapToUpload)
    {
        // ShareParams.parse maps the platform type and raw map into the fields every later task
        // reads, so one params object feeds login, grade and bind.
        final ShareParams.AuthParams params = ShareParams.parse(type, mapToUpload);
        final SessionCallback onGradeGiven = new SessionCallback()
        {
            @Override
            public void onLogin(final UserSession session)
            {
                // Runs only once FacebookLoginTask calls onLogin with a session; the empty Intent
                // and the false flag are passed as given.
                new GradeTask(host.getActivity(), new Intent(), params.type, params.openId, params.unionId, params.nickname, params.sex, params.headImage,
                        params.customInfo, false)
                {
                    @Override
                    protected void onPostExecute(Object r)
                    {
                        // Binding waits for GradeTask to finish and reuses the session obtained at
                        // login.
                        new FacebookBindTask(host, true, session, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        final FacebookLoginTask task = new FacebookLoginTask(onGradeGiven,
                true, params.platform, params.userId, params.accessToken, true, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 用户登录
    public void startAuthOnInstall(final ActivityHost host)
    {
        // Without the application context the resource flag cannot be read, so auto authorization
        // is skipped.
        if (ApplicationInit.appContext == null)
        {
            return;
        }

        boolean b = ApplicationInit.appContext.getResources().getBoolean(R.bool.isAuthOnInstall);
        if (!b)
        {
            return;
        }

        // ShareHelper is initialised before canAuth is asked, and the flow stops quietly when no
        // authorization is possible.
        ShareHelper.init(ApplicationInit.appContext);
        if (!ShareHelper.canAuth(host.getActivity()))
        {
            return;
        }
        ShareHelper.getInstance(host.getActivity()).getPlatformInfo(host.getActivity(), ChangduShareApi.PLATFORM_FACEBOOK, new ShareAuthListener()
        {
            @Override
            public void onComplete(int platform, int action, Map<String, String> mapToUpload)
            {
                Toast.makeText(host.getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
                uploadAuthResult(host, platform, mapToUpload);
            }

            @Override
            public void onError(int platform, int action, Throwable error)
            {
                Logger.d(" 授权失败，原因 ===");
                // A readable message is toasted with the platform number in front; otherwise the
                // error, if there is one, is only logged.
                if (error != null && error.getMessage() != null)
                {
                    Toast.makeText(host.getActivity(), platform + host.getActivity().getString(R.string.grant_failed) + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (error != null)
                    {
                        Logger.d(error);
                    }

                }
            }

            @Override
            public void onCancel(int platform, int action)
            {
                Toast.makeText(host.getActivity(), R.string.grant_cancel, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
