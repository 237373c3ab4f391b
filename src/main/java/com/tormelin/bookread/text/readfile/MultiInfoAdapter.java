/*
 * Adapts a paged list of multi-info records into rows that show a name and an optional discount,
 * coloured from the current read settings. createViewHolder inflates each row and attaches the
 * click listener, and MultiInfoHolder.bindData fills and styles the row.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.ViewUtil;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.adapter.HolderListAdapter;

public class MultiInfoAdapter extends HolderListAdapter<ProtocolData.MulityWMLInfo,MultiInfoAdapter.MultiInfoHolder>{
	private View.OnClickListener clickListener;

	public MultiInfoAdapter(Context context) {
		super(context);
	}

	@Override
	protected MultiInfoHolder createViewHolder(ViewGroup parent, int viewType) {
		View v = inflate(R.layout.mulity_info_item);
		// Only rows created after setClickListener receive the listener, so set it before the list
		// builds its rows.
		if(clickListener != null) {
			v.setOnClickListener(clickListener);
		}
		return new MultiInfoHolder(v);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public static class MultiInfoHolder extends HolderListAdapter.PagedViewHolder<ProtocolData.MulityWMLInfo>{
		TextView nameView;
		TextView discountView;
		public MultiInfoHolder(View itemView) {
			super(itemView);
			nameView = (TextView)itemView.findViewById(R.id.id_text);
			discountView = (TextView)itemView.findViewById(R.id.id_tip);
		}

		@Override
		public void bindData(ProtocolData.MulityWMLInfo data) {
			nameView.setText(data.name);
			discountView.setText(data.discount);
			// The discount is hidden when it is empty or exactly the string 0.
			discountView.setVisibility(StringUtils.isEmpty(data.discount) || "0".equals(data.discount) ? View.GONE
					: View.VISIBLE);
			//换背景和字体色
			ViewUtil.setBackground(getRoot(),ResourceUtil
					.getTintedDrawable(ReadSettings.getInstance().getHighlightColor(),R.drawable.bg_rectangle_green_solid));
			// The background tint and text color are read from ReadSettings on each bind, so a
			// rebind picks up changed settings.
			nameView.setTextColor(ReadSettings.getInstance().getTextColor());
		}
	}
}
