/*
 * Card layout whose views are looked up once when the stub is inflated. bindView writes the
 * balance through PayBalanceBinder, shows the hint and recharge button only when moneyEnough is
 * false, then applies the day or night colours. refreshContent, which attach calls after a
 * day/night switch, only reapplies colours and leaves the balance as it was bound.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.pay.RechargeHelper;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.setting.ReadSettings;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * The card layout of a chapter's pay page (uiType 1): the reader's balance, and when the balance
 * does not cover the chapter a hint and a recharge button (the coin shop).
 */
public class PayCardStyleHolder extends PayStyleHolder<PayParaView.PayViewState> {
    private TextView balanceText;
    private TextView hintText;
    private TextView chargeButton;

    public PayCardStyleHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void initViews(View root) {
        balanceText = root.findViewById(R.id.tx_balance);
        hintText = root.findViewById(R.id.message);
        chargeButton = root.findViewById(R.id.btn_buy);
        // Any of the three views may be absent from the layout, so each use is null-checked.
        if (chargeButton != null) {
            chargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeHelper.startRecharge(ActionUtil.findActivity(v.getContext()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void bindView(View view, PayParaView.PayViewState state) {
        PayBalanceBinder.bind(balanceText, state);
        boolean shortOfMoney = !state.moneyEnough;
        if (hintText != null) {
            // GONE rather than INVISIBLE, so a reader with enough coins gets no empty space where
            // the hint and button would be.
            hintText.setVisibility(shortOfMoney ? View.VISIBLE : View.GONE);
        }
        if (chargeButton != null) {
            chargeButton.setVisibility(shortOfMoney ? View.VISIBLE : View.GONE);
        }
        applyColors();
    }

    @Override
    public void refreshContent() {
        applyColors();
    }

    private void applyColors() {
        // refreshContent is public and may run before the stub is inflated.
        if (rootView == null) {
            return;
        }
        boolean night = ReadSettings.getInstance().isNightMode();
        // The background is rebuilt on every call, so it follows the mode that is current now.
        rootView.setBackground(PayBackgroundUtil.createBackground(rootView.getContext(), 12f));
        // Light grey text at night, dark grey by day, for both the balance and the hint.
        int textColor = night ? 0xffbdbdbd : 0xff333333;
        if (balanceText != null) {
            balanceText.setTextColor(textColor);
        }
        if (hintText != null) {
            hintText.setTextColor(textColor);
        }
    }
}
