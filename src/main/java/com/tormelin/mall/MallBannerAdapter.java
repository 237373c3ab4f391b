/*
 * Pager adapter for mall banners. createView inflates a page and attaches a BannerHolder sized
 * from the adapter's item size and corner radius. bindView hands that holder the data, and a tap
 * on either image reaches the registered listener with the banner stored in the view's tag. The
 * holder reads itemWidth, itemHeight and cornerRadius in its constructor, so setItemSize and
 * setCornerRadius must be called before pages are created. Later changes do not resize pages
 * already built.
 */
package com.tormelin.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsPagerAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MallBannerAdapter extends AbsPagerAdapter<ProtocolData.ShopBanner> implements View.OnClickListener {
    private int itemWidth;
    private int itemHeight;
    int cornerRadius;
    private OnItemClickListener onItemClickListener;

    /** Told the banner the user tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, ProtocolData.ShopBanner banner);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected View createView(Context context) {
        // The page is inflated with a null parent, so the root's layout parameters from XML are
        // not applied; BannerHolder sets the image sizes itself.
        View view = LayoutInflater.from(context).inflate(R.layout.mall_page_item_banner, null);
        view.setTag(new BannerHolder(view, this));
        return view;
    }

    @Override
    protected void bindView(View view, List<ProtocolData.ShopBanner> data, int index) {
        ((BannerHolder) view.getTag()).bind(data, index, this, this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener is set. The banner comes from the tag that
        // BannerHolder.bind set under R.id.style_click_wrap_data, so it is the item last bound to
        // the tapped image.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, (ProtocolData.ShopBanner) v.getTag(R.id.style_click_wrap_data));
        }
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public static class BannerHolder {
        GifImageView gifImage;
        RoundedImageView roundImage;
        public int position;

        public BannerHolder(View view, MallBannerAdapter adapter) {
            gifImage = view.findViewById(R.id.image);
            roundImage = view.findViewById(R.id.image_r);

            ViewGroup.LayoutParams layoutParams = gifImage.getLayoutParams();
            layoutParams.width = adapter.itemWidth;
            layoutParams.height = adapter.itemHeight;

            roundImage.getLayoutParams().width = adapter.itemWidth;
            roundImage.getLayoutParams().height = adapter.itemHeight;
            roundImage.setCornerRadius(adapter.cornerRadius);
        }

        public void bind(List<ProtocolData.ShopBanner> data, int index, View.OnClickListener listener, MallBannerAdapter adapter) {
            this.position = index;

            ProtocolData.ShopBanner item = data.get(0);

            // The rounded image is the visible one. The gif view is hidden but still gets the same
            // URL, and its BannerImageCallback is given this holder and the adapter.
            roundImage.setVisibility(View.VISIBLE);
            gifImage.setVisibility(View.GONE);

            ImageLoader.getInstance().pullForImageView(item.imgUrl, R.drawable.default_mall_banner_topic, roundImage);
            ImageLoader.getInstance().displayGif(item.imgUrl, gifImage, new BannerImageCallback(this, adapter));

            // Both images get the same listener and the same banner tag, so a tap on whichever one
            // is visible reports the same item.
            gifImage.setOnClickListener(listener);
            gifImage.setTag(R.id.style_click_wrap_data, item);

            roundImage.setOnClickListener(listener);
            roundImage.setTag(R.id.style_click_wrap_data, item);

        }
    }
}
