/*
 * Binds ProtocolData.HotProblemRepInfo items to RecyclerView rows built from the sms_quick_tip
 * layout. Each row shows the item's name, plus a red dot when the item is flagged for notice.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class SamsQuickTipAdapter extends AbsRecycleViewAdapter<ProtocolData.HotProblemRepInfo, SamsQuickTipAdapter.ViewHolder> {

    public SamsQuickTipAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate(R.layout.sms_quick_tip));
    }

    public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.HotProblemRepInfo> {

        TextView nameText;
        View redDot;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text);
            redDot = itemView.findViewById(R.id.red);

            // The white rounded background with a 10dp radius does not depend on the bound item,
            // so it is set once when the holder is created rather than on every bind.
            ViewCompat.setBackground(nameText, com.tormelin.widgets.DrawableUtil.createRoundDrawable(itemView.getContext(), Color.WHITE, DimenUtil.dpToPx(10)));
        }

        @Override
        public void bindData(ProtocolData.HotProblemRepInfo data, int position) {
            nameText.setText(data.name);
            // GONE rather than INVISIBLE, so a row without a notice reserves no space for the dot.
            redDot.setVisibility(data.isRedNotice ? View.VISIBLE : View.GONE);
        }
    }
}
