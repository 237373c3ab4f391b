/*
 * Renders bundle promotions as items in a scrolling linear list. Each item shows a formatted
 * message and, when the message asks for it, a row of up to five card icons in which the bought
 * cards appear selected. For each entry the base view inflates the item layout and calls
 * bindItemView. bindItemView caches a BundleCardViewHolder in the view's tag, so the child views
 * are looked up only once per view. The color set through setTextColor is passed to every bind,
 * and zero keeps the defaults.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;
import com.changu.android.compat.BackgroundCompat;

public class BundleScrollView extends LinearScrollView<BundleInfo> {

    /**
     * Zero means no custom color: the title keeps its current color, and highlighted text uses the
     * fixed default color.
     */
    private int textColor = 0;
    private int numTextColor  = 0;

    public BundleScrollView(Context context) {
        this(context,null);
    }

    public BundleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setNumTextColor(int numTextColor) {
        this.numTextColor = numTextColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.bundle_scroll_view_item_layout;
    }

    @Override
    public void bindItemView(BundleInfo info, View convertView) {
        BundleCardViewHolder holder = null;
        // A view that already carries a holder in this tag is reused. Otherwise a holder is built
        // and stored, so findViewById runs once per view.
        if(convertView.getTag(R.id.style_click_wrap_data) instanceof BundleCardViewHolder){
            holder = (BundleCardViewHolder) convertView.getTag(R.id.style_click_wrap_data);
        }else{
            holder = new BundleCardViewHolder(convertView);
            convertView.setTag(R.id.style_click_wrap_data,holder);
        }
        holder.bindItem(info, textColor);
    }

    public static class BundleCardViewHolder {
        private TextView titleView;
        private ImageView[] cardIcons = new ImageView[5];
        private View cardBg;

        /**
         * The five card slots are fixed by the layout's card_1 to card_5 ids.
         */
        public BundleCardViewHolder(View itemView){
            titleView = itemView.findViewById(R.id.text_tv);
            cardBg = itemView.findViewById(R.id.card_bg);
            this.cardIcons[0] = itemView.findViewById(R.id.card_1);
            this.cardIcons[1] = itemView.findViewById(R.id.card_2);
            this.cardIcons[2] = itemView.findViewById(R.id.card_3);
            this.cardIcons[3] = itemView.findViewById(R.id.card_4);
            this.cardIcons[4] = itemView.findViewById(R.id.card_5);

            // Each icon gets a selector drawable, so a later setSelected call switches between the
            // unselected and the selected card image.
            for (ImageView icon : cardIcons) {
                icon.setImageDrawable(DrawableUtil.getSelectorDrawable(ResourceUtil.getDrawable(R.drawable.bundle_card_unsel),
                        ResourceUtil.getDrawable(R.drawable.bundle_card_sel)));
            }

            // The card area gets a white background with corners rounded to 10dp.
            BackgroundCompat.setBackground(cardBg, DrawableUtil.getRoundDrawable(itemView.getContext(), Color.parseColor("#FFFFFF"), DimenUtil.dpToPx(10.0F)));

        }

        public void bindItem(BundleInfo info, int textColor) {

            // The card row is hidden first, also on a reused view. It is made visible only at the
            // end of this method, after every early return has been passed.
            cardBg.setVisibility(View.GONE);

            // With no message the method stops here, and the title is left as it was.
            if(null == info.msgInfo) {
                return;
            }

            ProtocolData.BundleMsgInfo msgInfo = info.msgInfo;

            // Only a nonzero color overrides the title's color.
            if(textColor!=0) {
                titleView.setTextColor(textColor);
            }
            // The highlight color falls back to the fixed default when textColor is zero. The last
            // argument is the 12-size text dimension, converted to pixels.
            titleView.setText(ImageLoadUtil.formatText(titleView.getContext(), msgInfo.content,
                    textColor == 0 ? Color.parseColor("#FD39A3") : textColor, true, true,
                    (int) titleView.getContext().getResources().getDimension(R.dimen.text_size_12)));
            // Both this check and the next one leave the card row hidden.
            if (!msgInfo.showIcon) {
                return;
            }

            if(null == info.cardBundleInfo) {
                return;
            }

            // 最多显示5张卡
            int needBuyNum = info.cardBundleInfo.needBuyNum > cardIcons.length ? cardIcons.length : info.cardBundleInfo.needBuyNum;
            // A slot is selected when its index is below buyNum, and visible when its index is
            // below the capped count. For example, needBuyNum 3 with buyNum 2 shows icons 0 to 2,
            // selects icons 0 and 1, and hides icons 3 and 4. A count of zero or less hides every
            // icon.
            for (int i = 0; i < cardIcons.length; i++) {
                boolean sel = info.cardBundleInfo.buyNum > i;
                cardIcons[i].setSelected(sel);
                boolean visible = i <= needBuyNum - 1;
                cardIcons[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            cardBg.setVisibility(View.VISIBLE);
        }
    }
}
