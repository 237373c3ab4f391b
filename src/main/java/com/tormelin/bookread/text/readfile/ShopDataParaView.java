/*
 * A LinearLayout that shows a shop goods panel inside the reading page. Every constructor builds a
 * ShopGoodsPanelHolder with this view as its click listener. ViewParagraph hit-tests the holder's
 * clickable views and calls applyTheme before each draw. bindData lays out the items, binds the
 * goods and then makes all price panels horizontal or all vertical, depending on whether any one
 * overflows. Clicks turn the tag on the view into an action run by the hosting BaseActivity.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;

public class ShopDataParaView extends LinearLayout implements ViewParagraph.ChildViewsHolder, View.OnClickListener {

    ShopGoodsPanelHolder views;
    private ProtocolData.Response_30010_ShopGoodsInfo goodsInfo;

    public ShopDataParaView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        views = new ShopGoodsPanelHolder(this, this);
    }

    @Override
    public View[] getChildViews() {
        // These are the views ViewParagraph checks for taps and calls performClick on.
        return views.getClickableViews();
    }

    @Override
    public void applyTheme() {
        int color = ReadSettings.getInstance().getTextColor();
        views.titleView.setTextColor(color);
        // Keeps the RGB and masks the alpha bits with 0xaa, so 0xff333333 becomes 0xaa333333 and
        // an alpha of 0x7f becomes 0x2a.
        int color_alpha = color & 0xaaffffff;
        views.subTitleView.setTextColor(color_alpha);
        views.dividerView.setBackgroundColor(color_alpha);
        views.viewMoreView.setTextColor(color_alpha);
        Drawable drawable = ResourceUtil.getTintedDrawable(color, R.drawable.right_more);
        // The "more" arrow is drawn at alpha 0x33 of 255.
        drawable.setAlpha(0x33);
        views.viewMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        for (ShopGoodsPanelHolder.ShopGoodsItemHolder itemView : views.itemHolders) {
            itemView.applyTheme();
        }
    }


    public void bindData(float itemWidth, ProtocolData.Response_30010_ShopGoodsInfo goodsInfo, IDrawablePullover.OnPullDrawableListener callback) {
        // Items are sized to the given width before the goods data is bound.
        views.layoutItems(itemWidth);
        // 绑定数据
        this.goodsInfo = goodsInfo;
        views.bind(goodsInfo, callback);

        // 修复错位
        for (ShopGoodsPanelHolder.ShopGoodsItemHolder itemView : views.itemHolders) {
            // Each bind starts all price panels horizontal with a 3dp top margin, which undoes a
            // vertical switch from an earlier bind.
            itemView.pricePanel.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.pricePanel.getLayoutParams();
            layoutParams.topMargin = AppHelper.convertDipToPx(3.0F);
        }
        boolean hasError = false;
        for (ShopGoodsPanelHolder.ShopGoodsItemHolder itemView : views.itemHolders) {
            itemView.pricePanel.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 判断是否比item容器宽
            if (itemView.pricePanel.getMeasuredWidth() > itemView.itemView.getLayoutParams().width) {
                hasError = true;
                break;
            }
        }
        if (hasError) {
            for (ShopGoodsPanelHolder.ShopGoodsItemHolder itemView : views.itemHolders) {
                // 调整为纵向
                itemView.pricePanel.setOrientation(LinearLayout.VERTICAL);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.pricePanel.getLayoutParams();
                layoutParams.topMargin = AppHelper.convertDipToPx(1.0F);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Goods items and the panel carry their data under this tag. Clicks from a context that is
        // not a BaseActivity, or on a view with other tag data, do nothing.
        Object data = v.getTag(R.id.style_click_wrap_data);
        if (v.getContext() instanceof BaseActivity) {
            BaseActivity activity = ((BaseActivity) v.getContext());
            if (data instanceof ProtocolData.ShopGoods) {
                ProtocolData.ShopGoods shopGoods = (ProtocolData.ShopGoods) data;
                // Builds a mall-detail action from the goods' recommend id, new goods id and
                // platform. The whole-panel tag runs its recommend link instead.
                String action = String.format("ndaction:tomalldetail(recommendid=%s&goodsid=%s&sourceplatform=%d)",
                        String.valueOf(shopGoods.recommendId), shopGoods.newGoodsId, shopGoods.platform);
                activity.executeNdAction(action);
            } else if (data instanceof ProtocolData.Response_30010_ShopGoodsInfo) {
                activity.executeNdAction(((ProtocolData.Response_30010_ShopGoodsInfo) data).recommendLink);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The holder's own view setup runs here, once inflation has added the XML children.
        views.initViews();
    }

    public ShopDataParaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShopDataParaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShopDataParaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
