/*
 * Renders the list of sent-gift records: the sender's avatar and nickname, the gift text and icon,
 * and the count. Each holder builds its rounded background once when it is created, and the
 * three-argument bindData fills in the row contents.
 */
package com.tormelin.mvp.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * 礼物赠送列表适配器
 */
public class GiftSendListAdapter extends AbsRecycleViewAdapter<ProtocolData.ResponseRecord400101, GiftSendListAdapter.Holder> {
    public static class Holder extends AbsRecycleViewHolder<ProtocolData.ResponseRecord400101> {

        private View background;
        private ImageView userHeader;
        private TextView userName;
        private TextView giftName;
        private ImageView giftIcon;
        private TextView giftNum;
        private GiftSendListAdapter adapter;

        public Holder(View itemView, GiftSendListAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            background = itemView.findViewById(R.id.bg);
            userHeader = itemView.findViewById(R.id.user_header);
            userName = itemView.findViewById(R.id.user_name);

            giftName = itemView.findViewById(R.id.gift_name);
            giftIcon = itemView.findViewById(R.id.gift_icon);
            giftNum = itemView.findViewById(R.id.gift_num);

            // The corner radius is half the configured background height, so a background of that
            // height gets semicircular ends; a height of 40px gives a radius of 20.
            float height = ResourceUtil.getDimension(R.dimen.gift_list_item_bg_height);

            background.setBackground(DrawableUtil.createRoundDrawable(itemView.getContext(),
                    Color.parseColor("#80000000"), (int) (height / 2)));
        }

        @Override
        public void bindData(ProtocolData.ResponseRecord400101 item, int position) {
        }

        @Override
        public void bindData(ProtocolData.ResponseRecord400101 item, int position, int type) {
            // Restores full opacity on every bind, so an alpha set on this row view earlier does
            // not carry over when the view is reused.
            itemView.setAlpha(1f);

            // The avatar and the gift icon are loaded by URL through the shared image loader into
            // this holder's views.
            ImageLoader.getInstance().pullForImageView(item.userImg, userHeader);
            ImageLoader.getInstance().pullForImageView(item.giftIcon, giftIcon);

            userName.setText(item.nick);
            giftName.setText(item.sentStr);

            // The count is shown with an x prefix, so a count of 5 reads x5.
            giftNum.setText("x" + item.sentCount);
        }
    }

    public GiftSendListAdapter(Context context) {
        super(context);

        setUnlimited(true);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_sended_item_layout, parent, false);
        return new Holder(itemView, this);
    }

}
