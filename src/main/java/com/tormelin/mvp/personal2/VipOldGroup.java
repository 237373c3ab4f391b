/*
 * Uses the same lazy-inflate pattern as the welfare block, for the member card. The first non-null
 * card inflates the stub and keeps its root, later binds refill the same views, and a null hides
 * them if shown.
 */
package com.tormelin.mvp.personal2;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The member card of the older user centre answer: title, description and a button with its
 * action. Inflated on the first card; hidden without one.
 */
public class VipOldGroup {

    private final ViewStub stub;
    private View root;

    public VipOldGroup(ViewStub stub) {
        this.stub = stub;
    }

    public void bind(final ProtocolData.Response_1204_CardInfo card) {
        // A null before any card leaves the stub uninflated.
        if (card == null) {
            if (root != null) {
                root.setVisibility(View.GONE);
            }
            return;
        }
        if (root == null) {
            root = stub.inflate();
        }
        root.setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.vip_card_title)).setText(card.title);
        ((TextView) root.findViewById(R.id.vip_card_desc)).setText(card.desc);
        TextView button = (TextView) root.findViewById(R.id.vip_card_button);
        button.setText(card.btnName);
        // The listener is replaced on each bind and captures the latest card's action.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NdActionHandler.from((android.app.Activity) v.getContext()).handle(card.ndAction);
            }
        });
    }
}
