/*
 * Builds goods cards in code, each with a picture, a name of up to two lines and a red price. It
 * binds them from a copy of the GoodsItem list given to setData. A tap passes the item and its
 * bound position to the listener. An item without goods shows an empty card.
 */
package com.tormelin.mall;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.util.DensityUtil;
import com.tormelin.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/** Goods cards of the mall: picture, name and price; a tap tells the listener. */
public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.Holder> {

    /** Told the goods the user tapped. */
    public interface ItemListener {
        void onItemClick(GoodsItem item, int position);
    }

    private final Context context;
    private final List<GoodsItem> items = new ArrayList<>();
    private ItemListener itemListener;

    public ShopItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsItem> data) {
        items.clear();
        // Null leaves the list empty.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // Converted through DensityUtil, so the padding scales with screen density.
        int pad = DensityUtil.dipToPx(6f);
        card.setPadding(pad, pad, pad, pad);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picture height is half the screen width minus twice the padding: at 1080px wide with
        // 18px padding, that is 540 - 36 = 504px.
        int width = context.getResources().getDisplayMetrics().widthPixels / 2 - 2 * pad;
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
        TextView name = new TextView(context);
        name.setMaxLines(2);
        name.setTextColor(Color.parseColor("#333333"));
        card.addView(name);
        TextView price = new TextView(context);
        price.setTextColor(Color.parseColor("#c13a2e"));
        price.setGravity(Gravity.START);
        card.addView(price);
        return new Holder(card, image, name, price);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final GoodsItem item = items.get(position);
        // Without goods, all three views are cleared, so a recycled card does not keep the
        // previous item.
        if (item.goods != null) {
            ImageLoader.getInstance().pullForImageView(item.goods.goodsImgUrl, holder.image);
            holder.name.setText(item.goods.goodsName);
            // The money symbol is followed by MallFormatter's price, for example 12.50 shown as
            // "12.5".
            holder.price.setText(ResourceUtil.getString(R.string.money_symbol) + MallFormatter.formatPrice(item.goods.goodsPrice));
        } else {
            holder.image.setImageDrawable(null);
            holder.name.setText("");
            holder.price.setText("");
        }
        // The item and position are captured at bind; the listener is read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        Holder(View itemView, ImageView image, TextView name, TextView price) {
            super(itemView);
            this.image = image;
            this.name = name;
            this.price = price;
        }
    }
}
