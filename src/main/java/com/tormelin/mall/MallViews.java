package com.tormelin.mall;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tormelin.util.DensityUtil;

/** Plain views of the mall lists. */
final class MallViews {
    private MallViews() {
    }

    /** The recycled row if it is a TextView, else a new centred one-line TextView. */
    static TextView text(Context context, View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        int h = DensityUtil.dipToPx(8f);
        int v = DensityUtil.dipToPx(10f);
        view.setPadding(h, v, h, v);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }
}
