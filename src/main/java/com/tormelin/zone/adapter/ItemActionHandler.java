package com.tormelin.zone.adapter;

import android.view.View;

/**
 * Runs the link of a tapped style item.
 */
public interface ItemActionHandler {
	void onItemAction(BaseStyleItem item, String href, View view);
}
