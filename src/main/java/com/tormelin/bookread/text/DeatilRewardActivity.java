package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * The reward page of a book ("add chapters" campaign): the reader tips the author with coins
 * through the reward panel ({@link RewardDialog}, protocols 40010 / 40006, layout
 * detail_reward_layout). The page answers RESULT_OK when a reward was sent, so the caller reloads
 * its list; closing the panel closes the page.
 */
public class DeatilRewardActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = RewardDialog.BOOK_ID;

    private RewardDialog rewardDialog;

    public static void startForResult(Activity activity, String bookId, int requestCode) {
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(activity, DeatilRewardActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout content = new FrameLayout(this);
        setContentView(content);
        String bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setResult(RESULT_CANCELED);
        rewardDialog = new RewardDialog(this, bookId, new ReaduserdoNdAction.ReadUserDoListener() {
            @Override
            public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
                // the server accepted the reward
                setResult(RESULT_OK);
            }

            @Override
            public void onReadUserDoFail(ProtocolData.Response_7001 response) {
            }
        }) {
            @Override
            protected void onDismiss() {
                super.onDismiss();
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        // The panel is a popup window: it needs the page's window to be attached first.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && rewardDialog != null) {
                    rewardDialog.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        rewardDialog = null;
        super.onDestroy();
    }
}
