package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

/**
 * Base contract of the views of a style (portal form) page.
 */
public interface SuperStyleView {

	/** Told when an item of a style page is tapped: the form's style, the item's link, the view. */
	interface StyleActionListener {
		void onStyleAction(NdDataConst.FormStyle formStyle, String url, View view, Bundle extras);
	}
}
