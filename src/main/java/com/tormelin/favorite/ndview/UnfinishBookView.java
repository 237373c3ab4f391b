/*
 * Layout that holds a list of book names and a cover drawable in fields. It forwards the names to
 * the adapter and the drawable to the cover image view.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class UnfinishBookView extends RelativeLayout {
	String[] bookNames;
	BookListAdapter adapter;
	ImageView coverView;
	Drawable cover;

	public void setData(String[] bookNames) {
		this.bookNames = bookNames;
		adapter.setData(bookNames);
	}

	public void setDrawable(Drawable d) {
		cover = d;
		coverView.setImageDrawable(d);
	}

	protected UnfinishBookView(Context context) {
		super(context);
	}
}
