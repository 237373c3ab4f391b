package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Makes (or rebinds, given a convertView it made before) the row view of one style item.
 */
public interface ItemCreator<T> {
	View createView(Context context, IDrawablePullover imgLoader, T item, View convertView, ViewGroup parent);
}
