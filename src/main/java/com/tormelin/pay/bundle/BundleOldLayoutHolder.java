/*
 * Shows the older layout of the 3708 response from a ViewStub inflated on the first bindData call:
 * the free-coin tip text and, under it, one plain TextView per rule title.
 */
package com.tormelin.pay.bundle;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The older bundle page: the free-coin tip and the page's rules, one line each.
 */
public class BundleOldLayoutHolder {

    private final Activity activity;
    private final ViewStub stub;
    private View root;

    public BundleOldLayoutHolder(Activity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;
    }

    public void bindData(ProtocolData.Response_3708 data) {
        if (root == null) {
            root = stub.inflate();
        }
        ((TextView) root.findViewById(R.id.tip)).setText(data.freeCoinsTip);
        LinearLayout rules = (LinearLayout) root.findViewById(R.id.rules);
        // The rule lines are cleared first, so binding again replaces them instead of appending a
        // second copy. A null rules list leaves the box empty.
        rules.removeAllViews();
        if (data.rules != null) {
            for (ProtocolData.Response_1030_Rule rule : data.rules) {
                TextView line = new TextView(activity);
                line.setText(rule.title);
                rules.addView(line);
            }
        }
    }
}
