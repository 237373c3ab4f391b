package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.SeekBar;

/**
 * The look and listeners of the reader's seek bars, and the small styled captions beside them.
 */
public class SeekBarStyler {

	public static void apply(SeekBar seekBar, int progressDrawableRes, int thumbRes) {
		apply(seekBar, seekBar.getContext().getResources().getDrawable(progressDrawableRes), thumbRes);
	}

	public static void apply(SeekBar seekBar, Drawable progressDrawable, int thumbRes) {
		int progress = seekBar.getProgress();
		seekBar.setProgressDrawable(progressDrawable);
		seekBar.setThumb(seekBar.getContext().getResources().getDrawable(thumbRes));
		// A new progress drawable starts empty: the position is set again so it shows.
		seekBar.setProgress(0);
		seekBar.setProgress(progress);
	}

	public static void apply(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
		bindListener(seekBar, listener);
	}

	public static void bindListener(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	/** Shows whether the bar takes input: a disabled bar is drawn faded. */
	public static void applyStyle(SeekBar seekBar) {
		seekBar.setAlpha(seekBar.isEnabled() ? 1f : 0.4f);
	}

	public static void setSeekEnabled(SeekBar seekBar, boolean enabled) {
		seekBar.setEnabled(enabled);
		applyStyle(seekBar);
	}

	/** A caption that may hold simple HTML markup. */
	public static CharSequence styleText(Context context, String text) {
		return text == null ? "" : Html.fromHtml(text);
	}

	/**
	 * A caption with simple HTML markup whose images are taken from the loader's cache (an image
	 * not loaded yet is left out).
	 */
	public static CharSequence createSpannable(final Context context, String text,
			final com.tormelin.common.data.IDrawablePullover pullover) {
		if (text == null) {
			return "";
		}
		return Html.fromHtml(text, new Html.ImageGetter() {
			@Override
			public android.graphics.drawable.Drawable getDrawable(String source) {
				java.io.File file = pullover == null ? null : pullover.getFile(source);
				if (file == null || !file.exists()) {
					return null;
				}
				android.graphics.drawable.Drawable d = android.graphics.drawable.Drawable.createFromPath(file.getAbsolutePath());
				if (d != null) {
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				}
				return d;
			}
		}, null);
	}
}
