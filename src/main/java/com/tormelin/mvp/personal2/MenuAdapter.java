/*
 * Builds the personal-page menu list from navigation entries and chooses each row's layout from
 * the entry's type field. Type 1 entries get the invite layout with a subtitle and a rounded red
 * badge; any other type gets the plain layout with an image red dot. Both holders extend the base
 * holder, which sets up a layered background once. On each bind the base holder loads the icon,
 * sets the title and sends an analytics event for the entry's action. The adapter also keeps a
 * selected position that callers can read and set.
 */
package com.tormelin.mvp.personal2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class MenuAdapter extends AbsRecycleViewAdapter<ProtocolData.Response_1204_Navigation, MenuAdapter.ViewHolder> {

    /**
     * A plain int, so it starts at 0 until setSelectedPosition is called; outside its getter this
     * class never reads it.
     */
    private int selectedPosition;

    public static abstract class ViewHolder extends AbsRecycleViewHolder<ProtocolData.Response_1204_Navigation> {

        private TextView titleView;
        private ImageView iconView;
        private IDrawablePullover imagePuller;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);

            imagePuller = ImageLoader.getInstance();

            Context c = itemView.getContext();

            int selectedLeftColor = ResourceUtil.getColor(R.color.bg_item_select_left);
            int selectedRightColor = ResourceUtil.getColor(R.color.bg_item_select_right);

            // Two backgrounds are stacked into one layer drawable in this order: a round drawable
            // built with zero values, then a left-to-right gradient between the two selection
            // colours.
            Drawable bg = DrawableUtil.createRoundDrawable(c, 0, 0);

            Drawable selectedBg =
                    DrawableUtil.createGradientDrawable(c, new int[]{selectedLeftColor, selectedRightColor}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 0);

            Drawable layerDrawable = DrawableUtil.createLayerDrawable(bg, selectedBg);

            ViewCompat.setBackground(itemView, layerDrawable);
        }

        @Override
        public void bindData(ProtocolData.Response_1204_Navigation item, int position) {
            imagePuller.pullForImageView(item.imgUrl, iconView);
            titleView.setText(item.title);

            // The event fires on every bind, including when the same entry is rebound after
            // scrolling back into view; an empty parsed action sends nothing.
            String ndAction = NdActionBinder.parseAction(item.ndAction);
            if (!StringUtil.isEmpty(ndAction)) {
                Analytics.trackEvent(ndAction, null);
            }
        }
    }

    public static class View0Holder extends ViewHolder {

        private ImageView redPointView;

        public View0Holder(View itemView) {
            super(itemView);

            redPointView = itemView.findViewById(R.id.red_point);
        }

        @Override
        public void bindData(ProtocolData.Response_1204_Navigation item, int position) {
            super.bindData(item, position);

            // Only the value 1 shows the dot; 0 or any other value hides it.
            redPointView.setVisibility(item.isShowRed == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public static class View1Holder extends ViewHolder {
        private TextView redPointView;
        private TextView subTitleView;

        public View1Holder(View itemView) {
            super(itemView);

            redPointView = itemView.findViewById(R.id.red_point);
            subTitleView = itemView.findViewById(R.id.sub_title);

            Context context = itemView.getContext();

            // The badge background uses the red colour and eight radius values: 6dp for the first
            // six and zero for the last two.
            int radius = DimenUtil.dpToPx(6.0F);
            int color = Color.parseColor("#fe4444");
            float[] cornerRadius = new float[]{radius, radius, radius, radius,
                    radius, radius, 0, 0};
            redPointView.setBackground(DrawableUtil.createCornerDrawable(context, color,
                    0, 0, cornerRadius));
        }

        @Override
        public void bindData(ProtocolData.Response_1204_Navigation item, int position) {
            super.bindData(item, position);

            redPointView.setVisibility(item.isShowRed == 1 ? View.VISIBLE : View.GONE);
            subTitleView.setText(item.subTitle);
        }
    }

    public MenuAdapter(Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type field serves as the view type, so onCreateViewHolder receives it
        // directly.
        ProtocolData.Response_1204_Navigation item = getItem(position);
        return item.type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 1 picks the invite layout; every other value, including unknown types, falls
        // through to the default layout and View0Holder.
        switch (viewType) {
            case 1:
                View itemView1 =
                        inflateView(R.layout.act_personal2_menu_item2_layout_invite);
                return new View1Holder(itemView1);

            default:
                View itemView2 =
                        inflateView(R.layout.act_personal2_menu_item2_layout);
                return new View0Holder(itemView2);
        }
    }

}
