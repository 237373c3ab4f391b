/*
 * Holds the views of a shop goods panel and fills them from a goods response. initViews must run
 * first: it looks up the child views, builds three item holders and wires the shared click
 * listener, and bind, layoutItems and getClickableViews all read the fields it sets. bind tags the
 * views with their data so the click listener can tell what was tapped, and it shows at most three
 * goods. Each item holder also sizes its cover as a square and applies day or night colours.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class ShopGoodsPanelHolder {
	private View rootView;
	public View activePanel;
	public View goodsPanel;
	public TextView titleView;
	public TextView viewMoreView;
	public TextView subTitleView;
	public View dividerView;
	ShopGoodsItemHolder[] itemHolders;
	View[] clickableViews;
	private final View.OnClickListener clickListener;

	public ShopGoodsPanelHolder(View rootView, View.OnClickListener clickListener) {
		super();
		this.rootView = rootView;
		this.clickListener = clickListener;
	}
	/**
	 * 绑定商品信息
	 * @param goodsInfo 商品数据
	 * @param callback 图片回调
	 */
	public void bind(ProtocolData.Response_30010_ShopGoodsInfo goodsInfo,
			IDrawablePullover.OnPullDrawableListener callback){
		// The tag lets the click listener read the whole recommendation when "view more" is
		// tapped.
		viewMoreView.setTag(R.id.style_click_wrap_data, goodsInfo);

		titleView.setText(goodsInfo.recommendName);
		subTitleView.setText(goodsInfo.recommendSubName);
		int shopNum = goodsInfo.shopGoodsItem.size();
		int length = itemHolders.length;
		// Slots past the number of goods are set INVISIBLE, so they keep their space; goods past
		// the third are not shown.
		for (int i = 0; i < length; i++) {
			boolean shown = i < shopNum;
			itemHolders[i].setShown(shown);
			if (shown){
				itemHolders[i].bind(goodsInfo.shopGoodsItem.get(i),callback);
			}
		}
	}
	
	public void initViews(){
		this.titleView = (TextView) rootView.findViewById(R.id.name);
		this.subTitleView = (TextView) rootView.findViewById(R.id.sub_title);
		this.goodsPanel = rootView.findViewById(R.id.panel_active_goods);
		this.activePanel = rootView.findViewById(R.id.panel_active);
		this.dividerView = rootView.findViewById(R.id.divider);

		this.viewMoreView = (TextView) rootView.findViewById(R.id.view_more);
		this.viewMoreView.setOnClickListener(clickListener);

		DisplayMetrics dm = rootView.getContext().getResources()
				.getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		itemHolders = new ShopGoodsItemHolder[3];

		itemHolders[0] = new ShopGoodsItemHolder(
				rootView.findViewById(R.id.item_0), clickListener);
		itemHolders[1] = new ShopGoodsItemHolder(
				rootView.findViewById(R.id.item_1), clickListener);
		itemHolders[2] = new ShopGoodsItemHolder(
				rootView.findViewById(R.id.item_2), clickListener);

		// The order is "view more" first, then the three items, and getClickableViews returns this
		// same array.
		clickableViews = new View[] { viewMoreView, itemHolders[0].itemView,
				itemHolders[1].itemView, itemHolders[2].itemView };
	}
	
	public View[] getClickableViews() {
		return clickableViews;
	}
	/**
	 * 设置具体商品占据宽度
	 */
	public void layoutItems(float screenWidth){
		float margin = AppHelper.convertDipToPx(13.0f);
		// After a 13 dp margin on each side, the width is divided by 3.1698112, which leaves room
		// beyond three item widths. At 1080 px and density 3, (1080 - 78) / 3.1698112 is about 316
		// px.
		float div = (screenWidth - margin * 2) / 3.1698112f;
		int size = (int) div;
		for (ShopGoodsItemHolder shopGoodsItemHolder : itemHolders) {
			shopGoodsItemHolder.setSize(size);
		}
	}

	public static class ShopGoodsItemHolder {
		public ShopGoodsItemHolder(View itemView, View.OnClickListener clickListener) {
			super();
			this.itemView = itemView;
			this.coverPanel = (FrameLayout) itemView
					.findViewById(R.id.panel_cover);
			this.coverImage = (RoundedImageView) itemView
					.findViewById(R.id.cover);
			this.coverImage.setCornerRadius(AppHelper.convertDipToPx(3.0f),
					AppHelper.convertDipToPx(3.0f), 0, 0);
			this.nameView = (TextView) itemView.findViewById(R.id.item_name);
			this.maskView = (ImageView) itemView.findViewById(R.id.mask);
			this.priceView = (TextView) itemView.findViewById(R.id.price);
			this.couponView = (TextView) itemView.findViewById(R.id.coupon);
			this.pricePanel = (LinearLayout) itemView
					.findViewById(R.id.panel_price);

			this.itemView.setOnClickListener(clickListener);
		}

		public View itemView;
		private FrameLayout coverPanel;
		RoundedImageView coverImage;
		TextView nameView;
		TextView priceView;
		TextView couponView;
		ImageView maskView;
		LinearLayout pricePanel;

		public void bind(ProtocolData.ShopGoods goods, IDrawablePullover.OnPullDrawableListener callback) {
			// Storing the goods object as the tag lets the shared click listener tell which item
			// was tapped.
			itemView.setTag(R.id.style_click_wrap_data, goods);
			// The cover and label images load through the shared drawable puller, which reports
			// each bitmap to the callback.
			DataCacheManager.getDrawablePullover().pullForImageView(goods.goodsImgUrl,
					coverImage, callback::onPullBitmap);
			DataCacheManager.getDrawablePullover().pullForImageView(goods.labelImgUrl, maskView,
					callback::onPullBitmap);
			nameView.setText(goods.goodsName);
			priceView
					.setText(com.tormelin.mall.MallFormatter.formatPrice(goods.goodsPrice));
			couponView.setText(goods.goodsGift);
		}

		public void setSize(int size) {
			// Makes the cover a square of the given size and sets the item to the same width,
			// changing the existing layout params in place.
			ViewGroup.LayoutParams params = coverPanel.getLayoutParams();
			params.width = size;
			params.height = size;
			itemView.getLayoutParams().width = size;
		}

		public void setShown(boolean shown) {
			itemView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		}

		public void applyTheme() {
			// Colours depend only on the day-mode setting, so call this again after that setting
			// changes.
			boolean isDayMode = ReadSettings.getInstance().isDayMode();
			Context context = itemView.getContext();
			int frontColor = Color.parseColor(isDayMode ? "#f1ffffff" : "#3b3b3b");
			int backColor = Color.parseColor(isDayMode ? "#e7e7e7" : "#3b3b3b");
			GradientDrawable itemBg = ShapeDrawableFactory.createShape(context, frontColor,
					backColor, AppHelper.convertDipToPx(0.3f),
					AppHelper.convertDipToPx(3.0f));
			ViewCompat.setBackground(itemView, itemBg);

			// 遮罩
			GradientDrawable coverForeground = isDayMode ? null : ShapeDrawableFactory.createShape(
					context, Color.parseColor("#33000000"), 0, 0,
					AppHelper.convertDipToPx(3.0f));
			coverPanel.setForeground(coverForeground);

			nameView.setTextColor(Color.parseColor(isDayMode ? "#333333"
					: "#dbffffff"));
			couponView.setTextColor(Color.parseColor(isDayMode ? "#e11200"
					: "#98ffffff"));

			int cornerRadius = AppHelper.convertDipToPx(1.5f);
			int strokeColor = 0;
			GradientDrawable bgRound = ShapeDrawableFactory.createShape(itemView.getContext(),
					Color.parseColor(isDayMode ? "#fdeae9" : "#762b23"),
					strokeColor, 0, cornerRadius);
			ViewCompat.setBackground(couponView, bgRound);
		}
	}
}
