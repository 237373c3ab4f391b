/*
 * Lists third-party payment channels in a RecyclerView, using the pay tab row layout plus a bonus
 * label. onBindViewHolder checks the row whose code equals selectedCode and loads the channel
 * image at size 480 through ImageUrlBuilder; a failed load is reported to clickListener.onRefresh.
 * bindData styles the row and its tip label for the day or night theme and dims the icon at night
 * when no night image exists. It also sizes the icon from a size query parameter on the URL.
 * getSelectedCode lets the caller read back the chosen channel.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.ImageUrlBuilder;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * 第三方渠道列表的的适配器
 */
public class ThirdPayInfoAdapter extends AbsRecycleViewAdapter<ProtocolData.ThirdPayInfo, ThirdPayInfoAdapter.PayTabViewHolder> {
    private ReadFileCallbacks.AutoGetListener clickListener;
    /**
     * Stays -1 until setSelectedCode is called, so no row is checked unless a channel code is -1.
     */
    private int selectedCode = -1;

    public ThirdPayInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PayTabViewHolder holder, ProtocolData.ThirdPayInfo item, int position, int viewType) {
        super.onBindViewHolder(holder, item, position, viewType);
        holder.checkView.setSelected(selectedCode == item.code);

        // At night the night image is used only when it is present; otherwise the day image is
        // loaded.
        String imgUrl = !ReadSettings.getInstance().isDayMode() && !StringUtil.isEmpty(item.imgUrlBlack) ? item.imgUrlBlack : item.imgUrl;

        // Only the URL that is loaded gets the size; bindData still parses the size parameter from
        // the raw URL.
        ImageLoader.getPullover().pullDrawable(context, ImageUrlBuilder.buildSizedUrl(imgUrl, 480), 0, 0, 0, new IDrawablePullover.PullDrawableListener() {
            @Override
            public void onPullFailed(String imageUri, int reason, String msg) {
                if (clickListener != null) {
                    clickListener.onRefresh();
                }
            }

            @Override
            public void onPullSuccess(int tag, Bitmap bitmap, String imageUri) {
                ImageLoadUtil.applyBitmap(holder.iconView, bitmap, clickListener);
            }
        });
    }

    public int getSelectedCode() {
        return selectedCode;
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab));
    }

    /**
     * Only stores the code; the check mark moves once rows are bound again.
     */
    public void setSelectedCode(int selectedCode) {
        this.selectedCode = selectedCode;
    }

    public void setClickListener(ReadFileCallbacks.AutoGetListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reads the bonus text view from the same list_item_pay_tab layout that the pay tab rows use.
     */
    public static class PayTabViewHolder extends AbsRecycleViewHolder<ProtocolData.ThirdPayInfo> {
        public ImageView iconView;
        public ImageView checkView;
        public TextView bonusView;

        public PayTabViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(R.id.check);
            bonusView = itemView.findViewById(R.id.bonus);
        }

        @Override
        public void bindData(ProtocolData.ThirdPayInfo data, int pos) {
            // The bonus label is hidden when the tip is null or empty, but its colors and
            // background are set in either case.
            boolean hasTip = !StringUtil.isEmpty(data.tip);
            bonusView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            if (hasTip) {
                bonusView.setText(data.tip);
            }
            boolean isLight = ReadSettings.getInstance().isDayMode();
            // One color serves as both the tip's text color and the label's border.
            int strokeColor = Color.parseColor(isLight ? "#ff2e43" : "#a31a27");
            bonusView.setTextColor(strokeColor);
            ViewCompat.setBackground(bonusView, DrawableUtil.createRoundDrawable(itemView.getContext(), 0, strokeColor, DimenUtil.dpToPx(0.5F), DimenUtil.dpToPx(3)));

            int bgColor = Color.parseColor(isLight ? "#14000000" : "#333333");
            ViewCompat.setBackground(itemView, DrawableUtil.createRoundDrawable(itemView.getContext(), 0, bgColor, DimenUtil.dpToPx(1), DimenUtil.dpToPx(16)));
            itemView.setTag(R.id.style_click_wrap_data, data);

            // Uses the same fallback as onBindViewHolder; when the fallback is taken at night, the
            // day icon is drawn at 60% alpha.
            String imgUrl = isLight || StringUtil.isEmpty(data.imgUrlBlack) ? data.imgUrl : data.imgUrlBlack;
            boolean gray = !isLight && StringUtil.isEmpty(data.imgUrlBlack);
            iconView.setAlpha(gray ? 0.6F : 1F);

            // For size=90|30 and a 15dp height of 45px, the width is 90*45/30 = 135px with FIT_XY.
            // A missing or malformed value leaves a dimension at 0 and falls back to wrap_content
            // with CENTER_INSIDE.
            int imgWidth = 0, imgHeight = 0;
            try {
                Uri imgUri = Uri.parse(imgUrl);
                String imgSize = imgUri.getQueryParameter("size");
                if (!StringUtil.isEmpty(imgSize)) {
                    String[] st = imgSize.split("\\|");
                    imgWidth = Integer.valueOf(st[0]);
                    imgHeight = Integer.valueOf(st[1]);
                }
            } catch (Throwable e) {
                // 尺寸参数无效时按自适应处理
            }
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.height = DimenUtil.dpToPx(15);
            if (imgWidth > 0 && imgHeight > 0) {
                lp.width = imgWidth * lp.height / imgHeight;
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }
}
