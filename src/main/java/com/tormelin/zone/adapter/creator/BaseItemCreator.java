package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.BaseStyleItem;

/**
 * A creator whose row is inflated from one layout and kept in a holder: the row is made (and its
 * holder created) once, then only bound for each item.
 */
public abstract class BaseItemCreator<H extends ItemHolder, D extends BaseStyleItem> extends BaseCreator<D> {
	private final int layoutId;

	protected BaseItemCreator(int layoutId) {
		this.layoutId = layoutId;
	}

	protected abstract H createHolder(Context context, View view);

	protected abstract void bindHolder(H holder, D item, IDrawablePullover drawablePullover, Context context);

	@SuppressWarnings("unchecked")
	@Override
	public View createView(Context context, IDrawablePullover imgLoader, D item, View convertView, ViewGroup parent) {
		H holder = null;
		if (convertView != null && convertView.getTag() instanceof ItemHolder) {
			try {
				holder = (H) convertView.getTag();
			} catch (ClassCastException e) {
				holder = null;
			}
		}
		if (holder == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = createHolder(context, convertView);
			convertView.setTag(holder);
		}
		bindHolder(holder, item, imgLoader, context);
		return convertView;
	}
}
