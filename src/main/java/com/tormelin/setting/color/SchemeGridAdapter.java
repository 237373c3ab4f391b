/*
 * Feeds the scheme grid straight from the activity's schemes list, which is read again on every
 * call. The grid therefore shows whatever list the activity holds when it is redrawn, and a null
 * list counts as empty.
 */
package com.tormelin.setting.color;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ColorSchemeManager;

/** One cell per scheme of the activity: its name in its text colour on its background colour. */
public class SchemeGridAdapter extends BaseAdapter {

	private final ColorSchemeDownloadActivity activity;

	public SchemeGridAdapter(ColorSchemeDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.schemes == null ? 0 : activity.schemes.size();
	}

	@Override
	public ColorScheme getItem(int position) {
		return activity.schemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell only when it is a TextView; otherwise it builds a new one.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// 96 dp converted to pixels; e.g. at density 2.0 the cell is 192 px tall.
		int height = (int) (96 * activity.getResources().getDisplayMetrics().density);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		cell.setGravity(Gravity.CENTER);
		ColorScheme scheme = getItem(position);
		cell.setText(scheme.getName());
		cell.setTextColor(scheme.getTextColor());
		cell.setBackgroundDrawable(new ColorDrawable(scheme.getColor()));
		// The selected state marks the scheme the manager reports as current.
		cell.setSelected(ColorSchemeManager.getInstance().isCurrent(scheme));
		return cell;
	}
}
