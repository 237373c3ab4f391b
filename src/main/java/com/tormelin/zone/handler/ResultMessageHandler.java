package com.tormelin.zone.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.ProtocolRequester;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * What a refused purchase tells the user: too few coins (error code 10011) offers the coin shop in
 * a dialog; any other refusal shows its description. The listener hears when the user is done.
 */
public class ResultMessageHandler {
    static final String NOT_ENOUGH_MONEY = "10011";
    static final String RECHARGE_ACTION = "ndaction:rechargecoin()";

    /** recharge: the user went to the coin shop. */
    public interface Listener {
        void onHandled(boolean recharge);
    }

    private static final ResultMessageHandler INSTANCE = new ResultMessageHandler();

    public static ResultMessageHandler getInstance() {
        return INSTANCE;
    }

    /** requester: the screen's loader (kept for the shop's follow-up requests); show: false only tells the listener. */
    public void handle(final Activity activity, ProtocolRequester requester, ResultMessage message, final Listener listener,
                       boolean show) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        if (!NOT_ENOUGH_MONEY.equals(message.getErrorCode())) {
            if (show && !TextUtils.isEmpty(message.getDescription())) {
                Toast.makeText(activity, message.getDescription(), Toast.LENGTH_SHORT).show();
            }
            if (listener != null) {
                listener.onHandled(false);
            }
            return;
        }
        if (!show) {
            if (listener != null) {
                listener.onHandled(false);
            }
            return;
        }
        String text = message.getDescription();
        if (message.price > 0) {
            text = text + " (" + message.price + ")";
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.hite_humoral), text,
                activity.getString(R.string.cancel), activity.getString(R.string.comic_recharge));
        dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void doButton1() {
                if (listener != null) {
                    listener.onHandled(false);
                }
            }

            @Override
            public void doButton2() {
                NdActionHandler.from(activity).handle(RECHARGE_ACTION);
                if (listener != null) {
                    listener.onHandled(true);
                }
            }
        });
        dialog.show();
    }
}
