package com.tormelin.zone.adapter.creator.widget;

import android.view.View;

/**
 * The child views a style item's widget made, kept so the item can be bound again.
 */
public class WidgetItemHolder {
	public View[] itemViews;
}
