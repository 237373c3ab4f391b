/*
 * Builds each cell in code instead of inflating a layout, and recycles it through a Holder kept as
 * the view's plain tag. getView fills the title and icon from getItem(position). It writes the
 * item under the click tag on every call, so a recycled cell never keeps the previous row's item.
 */
package com.tormelin.mvp.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.BaseListAdapter;

/**
 * The operation buttons of the own personal page (icon over title). Each cell carries its
 * {@link ProtocolData.BtnItem} under the tag {@code R.id.style_click_wrap_data}; the page runs
 * the item's url when the cell is clicked.
 */
public class PersonOpAdapter extends BaseListAdapter<ProtocolData.BtnItem> {

	public PersonOpAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new cell is a vertical LinearLayout with 6dp padding, holding a 28dp square icon over
		// a wrap-content title, all centred.
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			int pad = AppHelper.convertDipToPx(6.0F);
			cell.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.icon = new ImageView(context);
			int size = AppHelper.convertDipToPx(28.0F);
			cell.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
			holder.title = new TextView(context);
			holder.title.setGravity(Gravity.CENTER);
			cell.addView(holder.title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProtocolData.BtnItem item = getItem(position);
		// A null item blanks the title.
		holder.title.setText(item == null ? null : item.title);
		if (item != null && !TextUtils.isEmpty(item.img)) {
			holder.icon.setVisibility(View.VISIBLE);
			DataCacheManager.getInstance().pullForImageView(item.img, 0, holder.icon);
		} else {
			// Without an image url the icon is hidden, so the title stands alone and a recycled
			// cell no longer shows the old icon.
			holder.icon.setVisibility(View.GONE);
		}
		// This is set even for a null item, so the click handler can receive null.
		convertView.setTag(R.id.style_click_wrap_data, item);
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView title;
	}
}
