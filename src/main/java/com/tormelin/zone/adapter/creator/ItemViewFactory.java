package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one child of a style item.
 */
public interface ItemViewFactory {
	View createItemView(Context context, ViewGroup parent);
}
