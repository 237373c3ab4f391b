/*
 * Recycler adapter for the reader's background schemes, drawing each one as a rounded swatch.
 * Ordinary schemes get a solid colour; image schemes (type 1) get a picture. Pictures are first
 * looked up by full URL in a static LRU bitmap cache and otherwise handed to ImageLoader with the
 * URL tagged on the view. On bind, a coloured border marks the scheme stored as the day scheme
 * while night mode is on, or the stored night scheme otherwise.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.ImageUrlUtil;
import com.tormelin.common.ViewUtils;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class BackgroundSchemeAdapter extends AbsRecycleViewAdapter<ColorScheme, BackgroundSchemeAdapter.BackgroundSchemeViewHolder> {

    /**
     * Static, so all adapter instances share it. Each constructor call replaces it with a fresh
     * empty cache, dropping bitmaps cached by an earlier instance.
     */
    private static LruCache<String, Bitmap> bitmapCache;

    public BackgroundSchemeAdapter(Context context) {
        super(context);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        Log.i("hello", maxMemory / 1024 / 1024 + " M");

        // The budget is a fifth of the VM's maximum heap in bytes. For example, a 256 MB heap
        // gives 268435456 × 0.2 ≈ 53.7 million bytes of bitmaps.
        int limit = (int) (maxMemory * 0.2f);
        bitmapCache = new LruCache<String, Bitmap>(limit) {
            @Override
            protected int sizeOf(String url, Bitmap data) {
                int size;
                if (data == null || data.isRecycled()) {
                    size = 0;
                } else {
                    size = data.getByteCount();
                }
                return size;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            }
        };
    }

    public void clearCache() {
        // Empties the cache shared by every adapter instance, not only this one.
        bitmapCache.evictAll();
    }

    public Bitmap getBitmap(String url) {
        return bitmapCache.get(url);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // LruCache rejects a null key or bitmap with a NullPointerException.
        bitmapCache.put(key, bitmap);

    }


    @NonNull
    @Override
    public BackgroundSchemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundSchemeViewHolder(inflateView(R.layout.text_scheme_item), this);
    }

    @Override
    public void onBindViewHolder(BackgroundSchemeViewHolder holder, ColorScheme item, int layoutPosition, int itemViewType) {
        super.onBindViewHolder(holder, item, layoutPosition, itemViewType);
        // The border marks the stored scheme of the opposite mode, matched by scheme name: the day
        // scheme id in night mode, the night scheme id in day mode.
        if (ReadSettings.getInstance().isNightMode()) {
            int color;
            if (ReadSettings.getInstance().getDaySchemeId().equals(item.getName())) {
                color = Color.parseColor("#fb5a9c");
            } else {
                color = Color.TRANSPARENT;
            }
            // A colour is set in every branch, so a recycled holder never keeps a stale border.
            holder.cover.setBorderColor(ColorStateList.valueOf(color));
        } else {
            int color;
            if (ReadSettings.getInstance().getNightSchemeId().equals(item.getName())) {
                color = Color.parseColor("#dd377b");
            } else {
                color = Color.TRANSPARENT;
            }
            holder.cover.setBorderColor(ColorStateList.valueOf(color));
        }

    }

    public final static class BackgroundSchemeViewHolder extends AbsRecycleViewHolder<ColorScheme> {

        public RoundedImageView cover;
        BackgroundSchemeAdapter adapter;

        public BackgroundSchemeViewHolder(View itemView, BackgroundSchemeAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            cover = itemView.findViewById(R.id.bg);
        }

        @Override
        public void bindData(ColorScheme data, int index) {
            // Reapplies the current day/night appearance to the whole row on every bind.
            ViewUtils.applyNightMode(itemView, !ReadSettings.getInstance().isNightMode());

            try {
                if (data.getType() == 1) {
                    String url = data.getImagePath();
                    // Paths without "http" are expanded to full URLs, so cache lookups and loader
                    // requests both use the full form.
                    if (!url.contains("http"))
                        url = (ImageUrlUtil.toFullUrl(url));
                    // Clears the old picture first, so a recycled swatch does not show another
                    // scheme's image while its own one loads.
                    cover.setImageBitmap(null);

                    Bitmap image = adapter.getBitmap(url);
                    new StringBuilder().append("-========================url=").append(url);
                    // A recycled bitmap is treated as not cached and is requested again.
                    if (image == null || image.isRecycled()) {
                        //未缓存图片
                        cover.setTag(R.id.style_click_wrap_data, url);
                        ImageLoader.getInstance().pullForImageView(url, cover);
                    } else {
                        cover.setImageBitmap(image);
                    }
                } else {
                    ColorDrawable drawable = new ColorDrawable(data.getColor());
                    cover.setImageDrawable(drawable);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
