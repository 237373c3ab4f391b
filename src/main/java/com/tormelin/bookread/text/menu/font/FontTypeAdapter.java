/*
 * Binds a list of ProtocolData.FontInfo entries to rows of a font picker. Each row shows the font
 * either as a tinted name image (a local icon or one pulled from fontImgUrl) or as plain text. The
 * row is highlighted when it matches the font name stored in ReadSettings. It then shows a
 * selection mark, a download icon or a download percentage, plus an optional free or buy tag.
 * Night mode is read from ReadSettings on each bind and picks every color on the row, so only
 * rebinding applies a theme or font change.
 */
package com.tormelin.bookread.text.menu.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.ViewUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.mainutil.tutil.FontNameUtil;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.setting.color.FontColorUtil;

public class FontTypeAdapter extends AbsRecycleViewAdapter<ProtocolData.FontInfo, FontTypeAdapter.ViewHolder> {

    public FontTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FontTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontTypeAdapter.ViewHolder(inflateView(R.layout.read_setting_font_item, parent));
    }

    /**
     * Looks up the row's views once in the constructor; bindData sets the visibility of each
     * optional view on every call, because a recycled row keeps whatever state its previous item
     * left.
     */
    public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.FontInfo> {

        private TextView titleView;

        private TextView tipView;

        private TextView progressView;

        private ImageView nameImage;

        private ImageView selectView;

        private ImageView downloadView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            tipView = itemView.findViewById(R.id.tip);
            progressView = itemView.findViewById(R.id.download_progress);
            nameImage = itemView.findViewById(R.id.name_img);
            selectView = itemView.findViewById(R.id.sel_view);
            downloadView = itemView.findViewById(R.id.download_view);
        }

        /**
         * Compares the stored font name with fontName, then with showName when that is non-empty.
         * As a last step it compares both names after FontNameUtil normalization, ignoring case.
         */
        private boolean isCurrentFont(ProtocolData.FontInfo fontInfo) {
            if (ReadSettings.getInstance().getFontName().equals(fontInfo.fontName))
                return true;
            else if (!TextUtils.isEmpty(fontInfo.showName) && ReadSettings.getInstance().getFontName().equals(fontInfo.showName))
                return true;
            else
                return FontNameUtil.getInstance().normalize(ReadSettings.getInstance().getFontName()).equalsIgnoreCase(FontNameUtil.getInstance().normalize(fontInfo.fontName));
        }

        @Override
        public void bindData(ProtocolData.FontInfo fontInfo, int position) {
            boolean isNight = ReadSettings.getInstance().isNightMode();
            boolean currentFont = isCurrentFont(fontInfo);
            int selColor = Color.parseColor(isNight ? "#fb5a9c" : "#dd377b");
            int normalColor = Color.parseColor(isNight ? "#61ffffff" : "#333333");
            titleView.setTextColor(currentFont ? selColor : normalColor);
            progressView.setTextColor(currentFont ? selColor : normalColor);

            ViewUtils.setNightMode(itemView, isNight);

            // An image takes priority over the text title, and a local icon wins over a remote URL
            // when both are set.
            if (!TextUtils.isEmpty(fontInfo.localIconName) || !TextUtils.isEmpty(fontInfo.fontImgUrl)) {
                titleView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(fontInfo.localIconName)) {
                    nameImage.setVisibility(View.VISIBLE);
                    // Clearing the tag makes any remote load still pending for this recycled view
                    // fail the URL check in its callback, so that load cannot overwrite the local
                    // icon.
                    nameImage.setTag(R.id.tag1, null);
                    nameImage.setImageDrawable(DrawableUtil.getTintedDrawable(itemView.getContext(), currentFont ? selColor : normalColor, fontInfo.localIconName));
                } else {
                    nameImage.setVisibility(View.VISIBLE);
                    // The URL is stored as a tag so the asynchronous callback can tell whether the
                    // view still shows this item.
                    nameImage.setTag(R.id.tag1, fontInfo.fontImgUrl);
                    int finalSelColor = selColor;
                    ImageLoader.getInstance().pullDrawable(itemView.getContext(), fontInfo.fontImgUrl, new IDrawablePullover.OnPullResultListener() {
                        @Override
                        public void onPullBitmap(int i, Bitmap bitmap, String s) {
                            // ignore results for an url this view no longer shows
                            if (s.equals(nameImage.getTag(R.id.tag1))) {
                                Drawable drawable = new BitmapDrawable(bitmap);
                                // The tint uses currentFont as computed at bind time, so a later
                                // font change shows up only after the row is bound again.
                                drawable = DrawableUtil.tint(currentFont ? finalSelColor : normalColor, drawable);
                                nameImage.setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void onPullDrawable(String s, Drawable drawable) {

                        }
                    });
                }
            } else {
                titleView.setText(fontInfo.fontName);
                titleView.setVisibility(View.VISIBLE);
                nameImage.setVisibility(View.GONE);
            }

            // For fonts matched by isUnavailable, the row shows only a selection mark, and only
            // when it is the current font; no download icon or progress appears.
            if (isUnavailable(fontInfo)) {
                if (currentFont) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
                progressView.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            } else {
                // Other fonts never show the selection mark here. They show the download icon
                // until downloadProgress is positive, after which the percentage replaces it; for
                // example, 45 becomes "45%".
                selectView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);

                if (fontInfo.downloadProgress > 0) {
                    progressView.setText(fontInfo.downloadProgress + "%");
                    progressView.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                }
            }

            // Picks the corner tag: "free" for price 0 unless isUnavailable matches, "buy" for a
            // positive price not yet bought, and no tag otherwise, which includes a bought paid
            // font and any negative price.
            String price = "";
            GradientDrawable drawable = null;
            int roundR = DimenUtil.dp(7f);
            if (fontInfo.price == 0 && !isUnavailable(fontInfo)) {
                price = ResourceUtil.getString(R.string.free);
                drawable = DrawableUtil.createRoundRect(itemView.getContext(), Color.parseColor(isNight ? "#fe4444" : "#992929"), 0, 0, new float[]{roundR, roundR, roundR, roundR, roundR, roundR, 0, 0});
            } else if (fontInfo.price > 0 && !fontInfo.hasBuy) {
                price = ResourceUtil.getString(R.string.read_menu_buy);
                drawable = DrawableUtil.createRoundRect(itemView.getContext(), Color.parseColor(isNight ? "#ff5d09" : "#b24106"), 0, 0, new float[]{roundR, roundR, roundR, roundR, roundR, roundR, 0, 0});
            }
            if (!TextUtils.isEmpty(price) && drawable != null) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(price);
                tipView.setBackground(drawable);
            } else {
                tipView.setVisibility(View.GONE);
            }

        }

        /**
         * True for fonts that FontColorUtil reports as color fonts and for entries whose price is
         * exactly -3; these rows never get the download icon or the free tag.
         */
        private boolean isUnavailable(ProtocolData.FontInfo fontInfo) {
            return FontColorUtil.isColorFont(fontInfo.fontName) || fontInfo.price == -3;
        }

    }

}
