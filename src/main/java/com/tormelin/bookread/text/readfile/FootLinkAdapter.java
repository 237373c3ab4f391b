/*
 * Adapter for footer links: each row shows the link title through a styled span in a fixed accent
 * colour, with text colour chosen by day or night mode and a background built by PayBackgroundUtil
 * from a 21 dp value.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class FootLinkAdapter extends AbsRecycleViewAdapter<ProtocolData.Response_20002_FootLink,FootLinkAdapter.FootLinkHolder> {

    public FootLinkAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FootLinkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FootLinkHolder(inflateView(R.layout.item_chapter_pay_foot_link));
    }

    public static class FootLinkHolder extends AbsRecycleViewHolder<ProtocolData.Response_20002_FootLink>{
       TextView content;
       /**
        * Accent colour passed to the span helper for each title; it is the same for every row and
        * mode.
        */
       int color = Color.parseColor("#e05e51");

        public FootLinkHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
        }

        @Override
        public void bindData(ProtocolData.Response_20002_FootLink item, int position) {
            Context context = content.getContext();
            // Day mode is read on every bind, so rows that are rebound after a mode switch pick up
            // the new text colour.
            int textColor = Color.parseColor( ReadSettings.getInstance().isDayMode() ? "#333333" : "#000000");
            ViewCompat.setBackground(content,PayBackgroundUtil.createBackground(context, DimenUtil.dp2px(21)));
            content.setText(TextSpanUtil.spanTextWithStyle(context, item.title, 0f, color,2));
            content.setTextColor(textColor);
        }
    }
}
