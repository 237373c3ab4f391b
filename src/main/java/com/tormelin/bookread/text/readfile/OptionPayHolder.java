/*
 * Shows the model's default option in a half-screen panel, but only when the model's style equals
 * the style given to the constructor. PayStyleHolder.bind first checks isAvailable, inflates the
 * stub once (onInflate wires the clicks), then calls onBindView to fill the option and record one
 * exposure. A tap passes the option read at that moment to launchOption, which hands it on to
 * PayLauncher.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.netprotocol.ProtocolData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * A half-screen pay panel of one style that offers the model's default option. Tapping the panel or
 * its button asks for the option through {@link PayLauncher}; the server does the purchase.
 */
public class OptionPayHolder extends PayStyleHolder<ProtocolData.HalfScreenModel> {
    private final int style;

    private View buyButton;

    public OptionPayHolder(ViewStub viewStub, int style) {
        super(viewStub);
        this.style = style;
    }

    @Override
    protected boolean isAvailable(ProtocolData.HalfScreenModel model) {
        // Requiring a default option here lets onBindView use it without a null check; a null or
        // empty option list, or a null first entry with no isDefault entry, hides the panel.
        return model != null && model.style == style && model.data != null
                && defaultOption(model.data.pandaMulityWMLInfoList) != null;
    }

    @Override
    protected void onInflate(View inflatedView) {
        buyButton = inflatedView.findViewById(com.tormelin.R.id.btn_buy);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener outlives each bind, and hide or recycle sets model to null, so it
                // is checked at tap time; the option comes from the latest bind.
                if (model != null && model.data != null) {
                    launchOption(v, defaultOption(model.data.pandaMulityWMLInfoList), style);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // The panel and its button share one listener, so either tap launches the same option.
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
        // The exposure carries a single track position, that of the option shown.
        idList.add(option.trackPosition);
        trackExposure(50500600L, idList);
    }
}
