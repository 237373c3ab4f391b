package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.BaseStyleItem;

/**
 * Base of the creators of the rows of style items of type T.
 */
public abstract class BaseCreator<T extends BaseStyleItem> implements ItemCreator<T> {

	@Override
	public abstract View createView(Context context, IDrawablePullover imgLoader, T item, View convertView,
			ViewGroup parent);
}
