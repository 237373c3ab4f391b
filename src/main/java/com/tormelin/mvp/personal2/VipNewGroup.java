/*
 * Shows or hides the welfare block from one WelfarePackageInfo on each bind. The stub is inflated
 * on the first non-null package and its root is kept, so later binds refill the same views and a
 * null only hides them. The countdown listener given at construction is handed to the countdown
 * view each time a countdown starts.
 */
package com.tormelin.mvp.personal2;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The welfare package of the newer user centre answer: title, amount, a button with its action
 * and the countdown to the offer's end. Inflated on the first package; hidden without one.
 */
public class VipNewGroup {

    private final ViewStub stub;
    private final CountdownView.Listener<CustomCountDowView> countdownListener;
    private View root;

    public VipNewGroup(ViewStub stub, CountdownView.Listener<CustomCountDowView> countdownListener) {
        this.stub = stub;
        this.countdownListener = countdownListener;
    }

    public void bind(final ProtocolData.WelfarePackageInfo info) {
        // A null before any package leaves the stub uninflated, so there is nothing to hide.
        if (info == null) {
            if (root != null) {
                root.setVisibility(View.GONE);
            }
            return;
        }
        if (root == null) {
            root = stub.inflate();
        }
        root.setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.vip_welfare_title)).setText(info.title);
        ((TextView) root.findViewById(R.id.vip_welfare_total)).setText(info.totalStr);
        TextView button = (TextView) root.findViewById(R.id.vip_welfare_button);
        button.setText(info.btnName);
        // Each bind replaces the listener, so the button always runs the action of the latest
        // package.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NdActionHandler.from((android.app.Activity) v.getContext()).handle(info.ndAction);
            }
        });
        CustomCountDowView countDown = (CustomCountDowView) root.findViewById(R.id.vip_welfare_countdown);
        // This is the time left in ms: an end 90000 ms after now gives left = 90000, and the
        // countdown starts from that. At or past the end, the countdown is stopped and hidden, so
        // one started by an earlier bind does not keep running.
        long left = info.localActEndTime - System.currentTimeMillis();
        if (left > 0) {
            countDown.setVisibility(View.VISIBLE);
            countDown.setOnCountdownListener(1000, countdownListener);
            countDown.startCountdown(left);
        } else {
            countDown.stopCountdown();
            countDown.setVisibility(View.GONE);
        }
    }
}
