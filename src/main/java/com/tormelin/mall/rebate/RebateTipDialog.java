/*
 * Builds a plain AlertDialog that lists each tip's String.valueOf as one item, with an OK button
 * that only dismisses it.
 */
package com.tormelin.mall.rebate;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/**
 * The rebate rules as a dialog with a close button.
 */
public class RebateTipDialog {
    private final Activity activity;
    private final List<ProtocolData.ShopRebateTipContents> tipContents;

    public RebateTipDialog(Activity activity, List<ProtocolData.ShopRebateTipContents> tipContents) {
        this.activity = activity;
        this.tipContents = tipContents;
    }

    public void display() {
        // Returns without showing anything for a finishing activity, so no dialog appears over a
        // closing screen, and for a null or empty tip list.
        if (activity.isFinishing() || tipContents == null || tipContents.isEmpty()) {
            return;
        }
        String[] items = new String[tipContents.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(tipContents.get(i));
        }
        new AlertDialog.Builder(activity)
                .setItems(items, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
