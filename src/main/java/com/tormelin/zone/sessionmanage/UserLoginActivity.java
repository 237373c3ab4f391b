/*
 * The Facebook button asks ShareHelper for the platform grant. Activity results are forwarded to
 * ShareHelper as well. A completed grant's data map is parsed into open id, access token and login
 * type and handed to FacebookLoginTask with a callback. On success the callback shows a toast,
 * sets RESULT_OK and finishes. On failure it shows a toast and leaves the screen open for another
 * try.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.ShareAuthListener;
import com.tormelin.share.ShareHelper;
import com.tormelin.share.ShareParams;
import com.tormelin.zone.sessionmanage.task.FacebookLoginTask;

import java.util.Map;

/**
 * Sign-in screen: a platform grant, then the server's account for it becomes the session. Ends
 * with RESULT_OK once signed in; closed otherwise, the caller finds no session.
 */
public class UserLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        findViewById(R.id.user_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets no result, so the caller receives Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.user_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // grantListener is a field set when the activity is constructed, so it already
                // exists by the time a click can happen.
                ShareHelper.getInstance(UserLoginActivity.this).getPlatformInfo(UserLoginActivity.this,
                        ChangduShareApi.PLATFORM_FACEBOOK, grantListener);
            }
        });
    }

    private final ShareAuthListener grantListener = new ShareAuthListener() {
        @Override
        public void onComplete(int platform, int action, Map<String, String> data) {
            ShareParams.AuthParams params = ShareParams.parse(platform, data);
            new FacebookLoginTask(new SessionCallback() {
                @Override
                public void onSuccess(UserSession session) {
                    // The task can finish after the user has left; isFinishing stops a toast and a
                    // second finish on a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(UserLoginActivity.this, R.string.pay_login_success, Toast.LENGTH_SHORT).show();
                    // The result is set before finish so that it reaches the caller.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail(String message) {
                    // The screen stays open on failure, so the user can tap the button again.
                    if (!isFinishing()) {
                        Toast.makeText(UserLoginActivity.this, R.string.pay_login_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }, true, params.openId, params.accessToken, params.loginType, true, false).execute();
        }

        @Override
        public void onError(int platform, int action, Throwable t) {
            // A grant error or cancel only shows a toast; no login task runs in either case.
            Toast.makeText(UserLoginActivity.this, R.string.pay_login_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(int platform, int action) {
            Toast.makeText(UserLoginActivity.this, R.string.pay_login_cancel, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper receives each activity result here, which the grant started from the
        // Facebook button may need in order to report back.
        ShareHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
