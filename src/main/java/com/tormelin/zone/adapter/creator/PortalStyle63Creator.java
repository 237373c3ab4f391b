/*
 * Shows a 40dp list row with an icon and a horizontally scrolling strip of comment titles.
 * createView builds the row once and, on every call, hands the item to BookCommentScrollView and
 * loads the icon from the first child when that child is a PortalItem_Style63. The scroll view
 * binds each comment into a row through an ItemHolder kept in the row's tag. It shows the title
 * underlined in a marquee and starts or stops the marquee as rows are shown or hidden. Clicking a
 * row runs its link through NdActionHandler and, in the callback, opens a screen chosen from the
 * resulting URL.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

/**
 * 书籍留言滚动
 */
public class PortalStyle63Creator extends BaseCreator<FormChildItem> {
	/**
	 * Fixed ids let createView find the scroll view and icon again in a reused row.
	 */
	private final int scrollViewId = 0x123abc;
	private final int iconViewId = 0x123abd;
	
	/**
	 * Icons load through this loader from DataCacheManager, not through the imgLoader passed to
	 * createView.
	 */
	private IDrawablePullover imageLoader = DataCacheManager.getDrawablePullover();
	
	private FormChildItem lastItem;

	private int scrollSpeed, scrollRange;
	
	/**
	 * Icon at 16x15dp with a 13dp left margin, then the scroll view filling the rest at 40dp high
	 * with a 9dp left margin.
	 */
	private View createItemView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		int height = AppHelper.convertDipToPx(40);
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));

		ImageView iconView = new ImageView(context);
		iconView.setId(iconViewId);
		LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(
				AppHelper.convertDipToPx(16), AppHelper.convertDipToPx(15));
		iconLayout.gravity = Gravity.CENTER_VERTICAL;
		iconLayout.leftMargin = AppHelper.convertDipToPx(13);
		layout.addView(iconView, iconLayout);

		BookCommentScrollView scrollView = new BookCommentScrollView(context);
		scrollView.setId(scrollViewId);
		LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.convertDipToPx(40));
		scrollLayout.leftMargin = AppHelper.convertDipToPx(9);
		scrollView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AppHelper.convertDipToPx(40)));
		scrollView.setChildWidthRatio(1);
		scrollView.setAnimationParams(3, 0, 3);
		scrollView.setSpeedTimer(1);
		layout.addView(scrollView, scrollLayout);
		return layout;
	}

	@Override
	public View createView(Context context, IDrawablePullover imgLoader,
			FormChildItem item, View convertView, ViewGroup parent) {
		// Any non-null view is taken as one built here; both lookups below are null-checked.
		if (convertView == null) {
			convertView = createItemView(context);
		}

		BookCommentScrollView commentScroll = (BookCommentScrollView) convertView.findViewById(scrollViewId);
		if (commentScroll != null) {
			commentScroll.setItems(item);
		}

		ImageView iconView = (ImageView) convertView.findViewById(iconViewId);
		if (iconView != null) {
			// The item must have at least one child, else get(0) throws.
			Object commentItem = item.children.get(0);
			if (commentItem instanceof ProtocolData.PortalItem_Style63) {
				ProtocolData.PortalItem_Style63 style63 = (ProtocolData.PortalItem_Style63) commentItem;
				// The resource id is passed to the loader together with the icon URL.
				this.imageLoader.pullForImageView(style63.iconUrl,
						R.drawable.book_comment_icon, iconView);
			}
		}

		return convertView;
	}

	/**
	 * 书籍留言滚动列表项
	 */
	private static class BookCommentScrollView extends LinearScrollView<ProtocolData.PortalItem_Style63_Item> {

		private ProtocolData.PortalForm form;

		public BookCommentScrollView(Context context) {
			super(context);
			// Rows that scroll in start their marquee and rows that scroll out stop it; null
			// entries and views without an ItemHolder tag are skipped.
			setScrollListener(new LinearScrollView.ScrollListener() {

				@Override
				public void onItemsShown(View... itemViews) {
					for (int i = 0; i < itemViews.length; i++) {
						if (itemViews[i] != null
								&& (itemViews[i].getTag() instanceof ItemHolder)) {

							((ItemHolder) itemViews[i].getTag()).startMarquee();
						}
					}
				}

				@Override
				public void onItemsHidden(View... itemViews) {
					for (int i = 0; i < itemViews.length; i++) {
						if (itemViews[i] != null
								&& (itemViews[i].getTag() instanceof ItemHolder)) {
							((ItemHolder) itemViews[i].getTag()).stopMarquee();
						}
					}
				}
			});
		}

		@Override
		public int getItemLayoutId() {
			return R.layout.book_store_style_63_scroll_layout;
		}

		@Override
		public void bindItemView(ProtocolData.PortalItem_Style63_Item comment,
				View convertView) {
			// A holder is created and stored in the tag the first time a row view is bound, then
			// reused.
			ItemHolder holder = null;
			if (convertView.getTag() instanceof ItemHolder) {
				holder = (ItemHolder) convertView.getTag();
			} else {
				holder = new ItemHolder();
				holder.bindView(convertView);
				convertView.setTag(holder);
			}

			bindHolder(holder, comment);

			// Only the first bind of this scroll view does this. Stopping first clears the
			// ellipsize, so startMarquee's check passes and it re-applies the marquee settings
			// after 50ms. Calling startMarquee alone would do nothing, since bindTitle already set
			// MARQUEE.
			if (firstBind) {
				// restart the marquee shortly after the first bind
				final ItemHolder holderFinal = holder;
				convertView.postDelayed(new Runnable() {
					@Override
					public void run() {
						holderFinal.stopMarquee();
						holderFinal.startMarquee();
					}
				}, 50);
				firstBind = false;
			}
		}

		private void bindHolder(ItemHolder holder,
				ProtocolData.PortalItem_Style63_Item comment) {

			holder.bindTitle(comment);
		}

		static class ItemHolder {
			private View rowView;
			private TextView titleView;

			/**
			 * Acts only when the title's tag is a String, which bindTitle sets from the comment's
			 * link.
			 */
			private View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (titleView.getTag() instanceof String) {
						String href = (String) titleView.getTag();
						
						ReadBtyeNdAction.ResultCallback afterAction = new ReadBtyeNdAction.ResultCallback() {
							@Override
							public boolean onResult(int code, NdAction.ActionData pData) {
								// A null result opens nothing.
								if (pData != null) {
									String href = pData.getRawUrl();

									// for readbyte
									if (href.indexOf("ndaction:readbyte") == 0) {
										// Read-byte links open the activity AppHelper picks for
										// the URL, in a new task; the row's context must be an
										// Activity for the cast.
										Bundle bundle = new Bundle();
										bundle.putString("code_visit_url", href);										

										AbstractActivityGroup.ActivityNavigator.startActivity((Activity) rowView.getContext(),
														AppHelper.getActivityClass(href),
														bundle,
														Intent.FLAG_ACTIVITY_NEW_TASK);
									} else {
										// The id runs from the last "&id=" to the next "&" or ")",
										// else to the end; without "&id=" it is empty.
										int idStart = href.lastIndexOf("&id=");
										int idEnd = idStart < 0 ? -1 : href.indexOf("&", idStart + 4);
										if (idStart >= 0 && idEnd < 0) idEnd = href.indexOf(")", idStart + 4);
										if (idStart >= 0 && idEnd < 0) idEnd = href.length();
										// Example: "...&id=123&p=1" gives "123", and "...&id=77)"
										// gives "77".
										String strId = idStart < 0 ? "" : href.substring(idStart + 4, idEnd);
										// restype is read from after "restype=" up to the first
										// ")" in the URL. Any exception while parsing leaves -1,
										// as happens when that ")" comes before "restype=".
										int resType = -1;
										try{
											resType = Integer.valueOf(href.substring(href.indexOf("restype=")+8,href.indexOf(")")));
										}catch(Throwable t){
											
										}
										// Without an id nothing opens; with one, StyleActivity
										// starts with a read-byte action built from the type and
										// id.
										if(!TextUtils.isEmpty(strId)){
											Bundle bundle = new Bundle();
													bundle.putString("code_visit_url",
															AppHelper.buildReadByteAction(resType, strId));
											      bundle.putInt("PARAM_MODEL_CODE", 1);
			
										      Intent intent = new Intent(rowView.getContext(),
			                                           StyleActivity.class);
										      intent.putExtras(bundle);
										      rowView.getContext().startActivity(intent);
										}
									}
								}
								return false;
							}
						};
						NdActionHandler.execute(href, afterAction);
					}
				}
			};

			/**
			 * A TextView marquee needs single-line text and a selected view to scroll. The link
			 * stored as the tag is what the click listener reads.
			 */
			public void bindTitle(
					ProtocolData.PortalItem_Style63_Item comment) {
				titleView.setText(comment.title);
					titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					titleView.setSingleLine(true);
					titleView.setSelected(true);
					titleView.setFocusable(true);
					titleView.setFocusableInTouchMode(true);

					titleView.postInvalidate();

				titleView.setTag(comment.link);
			}
			
			/**
			 * Reapplies the marquee settings only if the ellipsize is not already MARQUEE.
			 */
			public void startMarquee() {
				if (titleView.getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
					titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					titleView.setSingleLine(true);
					titleView.setSelected(true);
					titleView.setFocusable(true);
					titleView.setFocusableInTouchMode(true);

					titleView.postInvalidate();
				}
			}
			
			/**
			 * Clearing the ellipsize stops the scrolling; startMarquee puts it back.
			 */
			public void stopMarquee() {
				if (titleView.getEllipsize() != null) {
					titleView.setEllipsize(null);
				}
			}

			/**
			 * Must run before any other holder method, since it sets rowView and titleView.
			 */
			public void bindView(View view) {
				rowView = view;
				titleView = (TextView) view.findViewById(R.id.book_comment);
				// Adds the underline to the paint's existing flags.
				titleView.getPaint().setFlags(titleView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
				
				rowView.setOnClickListener(clickListener);
			}

		}

		/**
		 * Keeps the item's form and, when the first child is a PortalItem_Style63, passes its
		 * comment list to setData. Otherwise the strip keeps its previous data.
		 */
		public void setItems(FormChildItem items) {
			this.form = items.form;
			
			Object item = items.children.get(0);
			if (item instanceof ProtocolData.PortalItem_Style63) {
				ProtocolData.PortalItem_Style63 style63 = (ProtocolData.PortalItem_Style63) item;
				setData(style63.items, 0);
			}
			
		}

		/**
		 * Held per scroll view; bindItemView sets it to false after the first bind.
		 */
		boolean firstBind = true;
	}

}
