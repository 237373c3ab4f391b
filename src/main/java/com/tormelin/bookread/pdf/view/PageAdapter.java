/*
 * Serves each PDF page as a PageView and draws its bitmap through the document only when PageCache
 * has none for that page and size.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.bookread.pdf.PdfDocument;

/**
 * The pages of a PDF document as views, drawn to the size of the reader.
 */
class PageAdapter extends BaseAdapter {
	private final Context context;
	private final PdfDocument document;

	PageAdapter(Context context, PdfDocument document) {
		this.context = context;
		this.document = document;
	}

	@Override
	public int getCount() {
		// countPages is negative for an unreadable file; the clamp turns that into an empty list.
		return Math.max(0, document.countPages());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageView view = convertView instanceof PageView ? (PageView) convertView : new PageView(context);
		// Before layout the parent measures 0, so the display size is used instead.
		int width = parent == null || parent.getWidth() <= 0 ? context.getResources().getDisplayMetrics().widthPixels : parent.getWidth();
		int height = parent == null || parent.getHeight() <= 0 ? context.getResources().getDisplayMetrics().heightPixels : parent.getHeight();
		// The size is part of the cache key, so a resized reader draws the page again; a null
		// render is not stored and is tried again next time.
		Bitmap bitmap = PageCache.get(position, width, height);
		if (bitmap == null) {
			bitmap = document.renderPage(position, width, height);
			PageCache.put(position, width, height, bitmap);
		}
		view.setPage(position, bitmap);
		return view;
	}
}
