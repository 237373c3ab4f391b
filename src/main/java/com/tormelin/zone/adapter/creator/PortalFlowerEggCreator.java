/*
 * Builds a horizontal row of equal-width action buttons, one per child of the item, each inflated
 * from item_widget_flower_egg and filled by bindFlowerEgg. bindFlowerEgg picks the icon, caption
 * and layout by the user action type parsed from the child's href. Flower and egg show counts and
 * a sent state read from the item; chapter, content and batch entries show fixed icons; anything
 * else loads its image by URL. A click hands the views to handleItemClick, marked clickable only
 * for flower and egg. The row is rebuilt unless the same item comes back with an existing view.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.SeekBarStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.PortalStyleBinder;
import com.tormelin.zone.ndaction.NdAction;

import java.util.ArrayList;

/**
 * 鲜花、鸡蛋、章节目录、批量下载
 */
public class PortalFlowerEggCreator extends BasePortalCreator {
	public static final String TAG = "com.tormelin.zone.adapter.creator.d0";
	
	private void bindFlowerEgg(Context context, FormChildItem item, RelativeLayout flowerLayout, ProtocolData.PortalItem_Style7 flowerItem, IDrawablePullover imageLoader) {
		
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int iconMargin = (int)context.getResources().getDimension(R.dimen.mock_tab_flower_egg_lpad_first);
		// Half the screen width less 1dp: at 1080 pixels and density 3, (1080 - 3) / 2 = 538 px.
		final int columnWidth = (metrics.widthPixels - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics) + 0.5)) / 2;
		final int captionIconMarginToLeft = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics) + 0.5);
		
		// top icon
		final ImageView imageView = (ImageView) flowerLayout
				.findViewById(R.id.image);
		
		// Flower caption
		final TextView captionView = (TextView) flowerLayout
				.findViewById(R.id.caption);
		
		// special icon
		final ImageView specialView = (ImageView) flowerLayout
				.findViewById(R.id.special);
		
		// set for flower and egg items
		boolean enabled = false;
		
		switch(NdAction.parseUserDoType(flowerItem.href)) {
		case FLOWER:
			// Sent state and count come from values stored on the item, defaulting to false and 0.
			boolean hasFlower = item.getBoolean("data_has_flower", false); 
			imageView.setImageResource(R.drawable.icon_flower_selector);
			// Selected shows the flower as already sent.
			imageView.setSelected(hasFlower);
			
			int flowerCount = item.getInt("data_num_flower", 0);
			
			captionView.setText(SeekBarStyler.styleText(context,
					  context.getResources()
					  .getString(R.string.flower_or_egg,
					  flowerItem.caption,
					  String.valueOf(flowerCount))));
			
			// Room left for the caption: the column width less the icon margin, the selected
			// icon's width and 10dp. When the measured caption is at least that wide, padding is
			// dropped and the content is centered so it fits.
			final int flowerCaptionMargin = columnWidth
					- iconMargin
					- BitmapUtil.getDrawableSize(R.drawable.icon_flower_sel).width
					- captionIconMarginToLeft;
			Paint textPaint = captionView.getPaint();
			// measured text size
			float currentWidth = textPaint.measureText(captionView.getText().toString());
			if (currentWidth >= flowerCaptionMargin) {
				flowerLayout.setPadding(0, 0, 0, 0);
				flowerLayout.setGravity(Gravity.CENTER);
			}
			
			// Once a flower has been sent, the button is disabled.
			flowerLayout.setEnabled(!hasFlower);
			enabled = true;
			break;
		case EGG:
			boolean hasEgg = item.getBoolean("data_has_egg", false);
			// 送鸡蛋按钮
			imageView.setImageResource(R.drawable.icon_egg_selector);
			imageView.setSelected(hasEgg);
			int egg = item.getInt("data_num_egg", 0);
			
			captionView.setText(SeekBarStyler.styleText(
					context,
					  context.getResources()
					  .getString(R.string.flower_or_egg,
					  flowerItem.caption,
					  String.valueOf(egg))));
			
			// Same fit test as for flowers, using the selected egg icon's width.
			final int eggCaptionMargin = columnWidth
					- iconMargin
					- BitmapUtil.getDrawableSize(R.drawable.icon_egg_sel).width
					- captionIconMarginToLeft;
			Paint textEggPaint = captionView.getPaint();
			// measured text size
			float currentEggWidth = textEggPaint.measureText(captionView.getText().toString());
			if (currentEggWidth >= eggCaptionMargin) {
				flowerLayout.setPadding(0, 0, 0, 0);
				flowerLayout.setGravity(Gravity.CENTER);
			}
			flowerLayout.setEnabled(!hasEgg);
			enabled = true;
			break;
		case CHAPTER:
			// 目录按钮
			imageView.setImageResource(R.drawable.icon_content_selector);

			captionView.setText(flowerItem.caption);
			break;
		// Like CHAPTER, but always centered with no padding.
		case GET_CM_CONTENT:
			// 目录按钮
			imageView.setImageResource(R.drawable.icon_content_selector);

			captionView.setText(flowerItem.caption);
			
			flowerLayout.setGravity(Gravity.CENTER);
			flowerLayout.setPadding(0, 0, 0, 0);
			
			break;
		case BATCH:
			imageView.setImageResource(R.drawable.icon_download_selector);
			captionView.setText(flowerItem.caption);
			// The badge shows only when the child has a non-empty maskImg.
			if (!TextUtils.isEmpty(flowerItem.maskImg)) {
				specialView.setVisibility(View.VISIBLE);
			} else {
				specialView.setVisibility(View.GONE);
			}
			break;
		// Unrecognized action types load their icon from the child's img URL.
		default:
			imageLoader.pullForImageView(flowerItem.img, imageView);
			captionView.setText(flowerItem.caption);
			break;
		}
		
		PortalStyleBinder.bind(flowerLayout, item,
				flowerItem);
		// Copied to a final local for the click listener; it stays false for every type but FLOWER
		// and EGG.
		final boolean clickable = enabled;
		flowerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleItemClick(
						flowerLayout, imageView, clickable, captionView, flowerItem);
				
			}
		});
	}
	
	private class UnusedMarker{}
	
	@Override 
	public View createView(Context context, IDrawablePullover imgLoader,
			FormChildItem item, View convertView, ViewGroup parent) {
		// A view is reused only for the very item already built. A null view or any other item
		// rebuilds the whole row, and currentItem records the item built last.
		if (convertView == null || this.currentItem != item) {
			this.currentItem = item;
			// children must be an ArrayList of PortalItem_Style7.
			ArrayList<ProtocolData.PortalItem_Style7> items = (ArrayList<ProtocolData.PortalItem_Style7>) this.currentItem.children; 

			final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int leftRightPadding = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
		    		10, metrics) + 0.5);

			int itemCount = items.size(); 

			LinearLayoutCompat layout = null;

			Drawable divider = context.getResources().getDrawable(
					R.drawable.line_row_new_style_repeat);

			layout = new LinearLayoutCompat(context);

			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setDividerDrawable(divider);
			layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			// One shared params object: width 0 with weight 1 gives every button an equal share,
			// and the height is fixed at 50dp instead of wrapping.
			LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
					0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			int minHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					50, metrics) + 0.5);
			lp.height = minHeight;

			for(int i = 0; i < itemCount; i++) {
				ProtocolData.PortalItem_Style7 flower = items.get(i);

				// 获取鲜花或鸡蛋的布局
				RelativeLayout flowerLayout;
				{
					// Inflated without a parent, so the row's params are applied by addView below.
					flowerLayout = (RelativeLayout) View.inflate(context,
							R.layout.item_widget_flower_egg,
							null);

					bindFlowerEgg(context, this.currentItem, flowerLayout, flower, imgLoader);
				}

				layout.addView(flowerLayout, lp);

			}
			convertView = layout;
		}
		return convertView;
	}
}
