/*
 * Lists pay tabs in a RecyclerView, and each row shows an icon and a check mark. onBindViewHolder
 * checks the row whose tab type equals selectedType. It also loads the day or night icon through
 * the shared image loader and reports a failed load to clickListener.onRefresh. bindData tints the
 * row background from the reading theme color and stores the tab on the view tag so rebindData can
 * run again. It also sizes the icon from a size query parameter on the icon URL.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.ColorStateUtil;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * Tab列表的适配器
 */
public class PayTabAdapter extends AbsRecycleViewAdapter<ProtocolData.Response_20002_Tab, PayTabAdapter.PayTabViewHolder> {
    /**
     * Called with onRefresh when an icon fails to load, and handed to ImageLoadUtil.applyBitmap
     * when a load succeeds; it may be null.
     */
    ReadFileCallbacks.AutoGetListener clickListener;
    /**
     * 选中的Tab的{@link ProtocolData.Response_20002_Tab#type}
     */
    private int selectedType = -1;

    public PayTabAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PayTabViewHolder holder, ProtocolData.Response_20002_Tab item, int position, int viewType) {
        super.onBindViewHolder(holder, item, position, viewType);
        // With the default selectedType of -1, no row is checked unless a tab's type is -1.
        holder.checkView.setSelected(selectedType == item.type);

        String imgUrl = ReadSettings.getInstance().isDayMode() ? item.iconUrl : item.iconBlackUrl;

        ImageLoader.getPullover().pullDrawable(context, imgUrl, 0, 0, 0, new IDrawablePullover.PullDrawableListener() {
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

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab));
    }

    /**
     * Only stores the type; rows show it the next time they are bound.
     */
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void setClickListener(ReadFileCallbacks.AutoGetListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ProtocolData.Response_20002_Tab> {
        public ImageView iconView;
        public ImageView checkView;

        public PayTabViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(R.id.check);
        }

        @Override
        public void bindData(ProtocolData.Response_20002_Tab data, int pos) {
            boolean theme = ReadSettings.getInstance().isDayMode();
            // The theme color is laid over the background at 6% opacity by day and 20% at night.
            float f = theme ? 0.06F : 0.2F;
            int bg = ColorStateUtil.withAlpha(ReadSettings.getInstance().getThemeColor(), f);
            ViewCompat.setBackground(itemView, DrawableUtil.createRoundDrawable(itemView.getContext(), 0, bg, DimenUtil.dpToPx(1), DimenUtil.dpToPx(14)));
            // Keeps the bound tab on the view so rebindData can redraw the row with the current
            // theme.
            itemView.setTag(R.id.style_click_wrap_data, data);
            checkView.setImageResource(theme ? R.drawable.pay_tab_selector : R.drawable.pay_tab_selector_night);

            String imgUrl = theme ? data.iconUrl : data.iconBlackUrl;

            // Reads a size parameter of the form width|height. For size=60|30 and a 15dp height of
            // 45px, the width becomes 60*45/30 = 90px with FIT_XY. A missing, non-numeric or
            // single-part value leaves a dimension at 0. For '60', reading st[1] throws after the
            // width is set, so the height stays 0. In those cases the icon falls back to
            // wrap_content with CENTER_INSIDE.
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
            // The layout params are changed in place: the height is fixed, and only the width
            // follows the aspect ratio.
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

        /**
         * 重新绑定数据
         */
        public void rebindData() {
            // Passes position 0, which bindData does not read.
            ProtocolData.Response_20002_Tab data = (ProtocolData.Response_20002_Tab) itemView.getTag(R.id.style_click_wrap_data);
            if (data != null) {
                bindData(data, 0);
            }
        }
    }

}
