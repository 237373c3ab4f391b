package com.tormelin.pull.model;

import android.view.View;

/**
 * A view fixed above or below a pull list's rows, with the data it shows and whether the list may
 * reset it (e.g. when its rows are replaced).
 */
public class FixedViewInfo {
	public final View view;
	public final Object data;
	public final boolean resetable;

	public FixedViewInfo(View view, Object data, boolean resetable) {
		this.view = view;
		this.data = data;
		this.resetable = resetable;
	}
}
