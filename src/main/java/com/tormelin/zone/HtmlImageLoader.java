/*
 * Fills in images inside HTML text shown in a TextView. Spans whose PendingImageDrawable is still
 * empty are loaded on a background executor. Each bitmap is wrapped at a square size and set into
 * its placeholder, then the view's text is set again so it redraws. The running task is kept as a
 * view tag, so a newer call cancels the older task and only the task still tagged refreshes the
 * view.
 */
package com.tormelin.zone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.TaskExecutors;

public class HtmlImageLoader {

	/**
	 * Uses the app's default HTML image size for both width and height.
	 */
	public static void updateImageSpans(TextView textView, CharSequence source) {
		updateImageSpansWithSize(textView, source, AppHelper.getHtmlImageSize());
	}
	
	/**
	 * Does nothing unless the text is Spanned and at least one PendingImageDrawable span is still
	 * empty; spans with other drawables are never loaded.
	 */
	public static void updateImageSpansWithSize(TextView textView, CharSequence source, int size) {
		if (!(source instanceof Spanned))
			return;
		final ImageSpan[] imageSpans = ((Spanned)source).getSpans(0, source.length(), ImageSpan.class);
		int spansLength = imageSpans.length;
		boolean isInvalid = false;
		if (spansLength > 0) {
			for (ImageSpan span : imageSpans) {
				if (span.getDrawable() instanceof PendingImageDrawable && !((PendingImageDrawable) span.getDrawable()).hasDrawable()) {
					isInvalid = true;
					break;
				}
			}
		}
		if(isInvalid) {
			Logger.debug("updateImageSpans......................................" + textView.getText());
			Object oldTask = textView.getTag(R.id.tag_html_image_task);
			if (oldTask instanceof AsyncTask) {
				((AsyncTask) oldTask).cancel(true);
			}
			AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object[] params) {
					for (ImageSpan span : imageSpans) {
						if (span.getDrawable() instanceof PendingImageDrawable) {
							PendingImageDrawable drawable = (PendingImageDrawable) span.getDrawable();
							if (drawable.hasDrawable()) {
								continue;
							}
							// One class-wide lock runs image loads one at a time across all tasks.
							// The check is repeated inside the lock. If the span was filled
							// meanwhile, this task skips it and moves on to the next span.
							synchronized (HtmlImageLoader.class){
								if (((PendingImageDrawable) span.getDrawable()).hasDrawable()) {
									continue;
								}
								Bitmap bitmap = DataCacheManager.getInstance().pullDrawabeSync(textView.getContext(), drawable.getUrl());
								BitmapDrawable wrappedDrawable = new BitmapDrawable(bitmap);
								// Bounds are size by size whatever the bitmap's own dimensions.
								wrappedDrawable.setBounds(0, 0, size, size);
								drawable.setDrawable(wrappedDrawable);
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object o) {
					// Only the task still stored in the tag refreshes the text, so a replaced task
					// neither redraws nor clears the newer task's tag.
					if (textView != null && textView.getTag(R.id.tag_html_image_task) == this) {
						CharSequence text = textView.getText();
						// Setting the same text again makes the view lay out and draw the spans
						// with their new drawables.
						textView.setText(text);
						textView.setTag(R.id.tag_html_image_task, null);
					}
				}
			};
			task.executeOnExecutor(TaskExecutors.BACKGROUND_EXECUTOR);
			textView.setTag(R.id.tag_html_image_task, task);
		}
	}
	
}
