package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.netprotocol.ProtocolData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * Half-screen panel of style 1: buy the whole book in one go (the offer the server sends as the
 * panel's option: its name, price and old price).
 * Tapping the panel or its button asks for the option through {@link PayLauncher}; the server
 * does the purchase.
 */
public class FullBookBuyHolder extends PayStyleHolder<ProtocolData.HalfScreenModel> {
    public static final int STYLE = 1;

    private View buyButton;

    public FullBookBuyHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isAvailable(ProtocolData.HalfScreenModel model) {
        return model != null && model.style == STYLE && model.data != null
                && defaultOption(model.data.pandaMulityWMLInfoList) != null;
    }

    @Override
    protected void onInflate(View inflatedView) {
        buyButton = inflatedView.findViewById(com.tormelin.R.id.btn_buy);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null && model.data != null) {
                    launchOption(v, defaultOption(model.data.pandaMulityWMLInfoList), STYLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        inflatedView.setOnClickListener(listener);
        if (buyButton != null) {
            buyButton.setOnClickListener(listener);
        }
    }

    @Override
    protected void onBindView(View inflatedView, ProtocolData.HalfScreenModel model) {
        ProtocolData.MulityWMLInfo option = defaultOption(model.data.pandaMulityWMLInfoList);
        bindOption(inflatedView, option);
        ArrayList<String> idList = new ArrayList<>();
        idList.add(option.trackPosition);
        trackExposure(50500600L, idList);
    }
}
