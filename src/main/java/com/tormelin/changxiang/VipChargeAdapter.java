/*
 * Lists VIP charge items in one of two row styles. The owner picks the style for the whole list
 * with setViewType, createViewHolder builds the matching holder, and both holders draw the item
 * and ask the adapter whether it is selected. Style 1 inflates the upgrade row (VipUpViewHolder),
 * and any other value gives the plain charge row (VipChargeViewHolder). Each holder keeps a
 * reference to the adapter, so selection set on the adapter shows up when rows are rebound.
 */
package com.tormelin.changxiang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData.Response_10301_ChargeItem;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.adapter.HolderListAdapter;

public class VipChargeAdapter extends HolderListAdapter<Response_10301_ChargeItem, VipChargeAdapter.ChargeItemViewHolder> {

    /**
     * Row style shared by every position: 0 gives the charge row and 1 the upgrade row.
     */
    private int viewType = 0;

    public VipChargeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ChargeItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the viewType field whatever it is given, so the holder built
        // follows the style last set. For example, after setViewType(1) every new row is a
        // VipUpViewHolder.
        int vt = getItemViewType(viewType);
        switch (vt) {
            case 1:
                return new VipUpViewHolder(this,inflate(R.layout.list_item_chang_xiang_vip_up));
            default:
                return new VipChargeViewHolder(this,inflate(R.layout.list_item_chang_xiang_vip_charge));
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the list never mixes the two row styles at
        // once.
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match the two layouts createViewHolder can inflate: one for 1 and one for
        // every other value.
        return 2;
    }

    /**
     * Common base so the adapter can hand back either row style under one holder type.
     */
    public static abstract class ChargeItemViewHolder extends HolderListAdapter.PagedViewHolder<Response_10301_ChargeItem> {

        public ChargeItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class VipChargeViewHolder extends ChargeItemViewHolder {

        TextView title;
        TextView subTitle;
        TextView money;
        View corner;
        ImageView cornerImg;
        TextView cornerText;
        ConstraintLayout mainLayout;
        private HolderListAdapter adapter;

        public VipChargeViewHolder(HolderListAdapter adapter,View itemView) {
            super(itemView);
            this.adapter = adapter;
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            money = (TextView) itemView.findViewById(R.id.money);
            corner = itemView.findViewById(R.id.corner);
            cornerImg = (ImageView)itemView.findViewById(R.id.corner_img);
            cornerText = (TextView)itemView.findViewById(R.id.corner_text);

            // Under the is_ereader_spain_product flag the corner badge shows its image instead of
            // its text. The choice is made once, when the holder is built.
            boolean isSp = ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product);
            cornerText.setVisibility(isSp ? View.GONE : View.VISIBLE);
            cornerImg.setVisibility(isSp ? View.VISIBLE : View.GONE);

            mainLayout = (ConstraintLayout) itemView.findViewById(R.id.main);
        }

        @Override
        protected void bindData(Response_10301_ChargeItem item) {
            title.setText(item.title);
            subTitle.setText(item.subTitle);
            // Only showCorner == 1 shows the corner. Any other value, including 0, hides it with
            // GONE.
            boolean hasCorner = item.showCorner == 1;
            // Selection is read from the adapter on every bind, so rows change after the adapter's
            // selection changes and the list is redrawn.
            mainLayout.setSelected(adapter.isSelected(item));
            corner.setVisibility(hasCorner ? View.VISIBLE : View.GONE);
            // needMoney is inserted into the vip_need_money format string rather than shown bare.
            money.setText(ResourceUtil.getFormattedString(R.string.vip_need_money, item.needMoney));
        }
    }

    public  static class VipUpViewHolder extends ChargeItemViewHolder {

        TextView originPrice;
        TextView title;
        View mainView;
        View unitView;
        TextView price;
        TextView cornerText;
        ImageView cornerImg;
        View corner;
        private HolderListAdapter adapter;

        public VipUpViewHolder(HolderListAdapter adapter,View itemView) {
            super(itemView);
            this.adapter = adapter;
            originPrice = (TextView) itemView.findViewById(R.id.origin_price);
            // The original price is drawn struck through, and bindData fills it with
            // item.subTitle.
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            title = (TextView) itemView.findViewById(R.id.title);
            mainView = itemView.findViewById(R.id.main);
            unitView = itemView.findViewById(R.id.unit);
            // The background is a stroked shape built in code from the two colors and the 2dp and
            // 11dp sizes, with dp converted to pixels by AppHelper.
            ViewCompat.setBackground(mainView, ShapeDrawableFactory.createStrokeShape(getContext(), Color.parseColor("#fff6e7"), Color.parseColor("#be8d3a"), AppHelper.convertDipToPx(2.0F), AppHelper.convertDipToPx(11.0F)));
            price = (TextView) itemView.findViewById(R.id.price);
            cornerText = (TextView)itemView.findViewById(R.id.corner_text);
            cornerImg = (ImageView)itemView.findViewById(R.id.corner_img);
            corner = itemView.findViewById(R.id.corner);

            boolean isSp = ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product);
            cornerText.setVisibility(isSp ? View.GONE : View.VISIBLE);
            cornerImg.setVisibility(isSp ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void bindData(Response_10301_ChargeItem item) {
            // Unlike the charge row, the price here is needMoney as a bare number with no format
            // string.
            price.setText(String.valueOf(item.needMoney));
            title.setText(item.title);
            // INVISIBLE rather than GONE keeps the corner's space in the layout when it is hidden.
            corner.setVisibility(item.showCorner == 1 ? View.VISIBLE : View.INVISIBLE);
            originPrice.setText(item.subTitle);
            mainView.setSelected(adapter.isSelected(item));
        }
    }
}
