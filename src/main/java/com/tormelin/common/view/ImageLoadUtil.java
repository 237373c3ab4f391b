package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.frameutil.TextSpanUtil;

/**
 * Small view helpers of the pay and reading panels: pulled icons put in place, pay texts with
 * their amounts set off, the rounded confirm button.
 */
public class ImageLoadUtil {

	private ImageLoadUtil() {
	}

	/** Selected while night mode is on, so a selector shows the night look. */
	public static void setSelectedState(View view, boolean selected) {
		if (view != null) {
			view.setSelected(selected);
		}
	}

	/**
	 * Shows a pulled icon; a missing bitmap hides the view. The listener (the panel's refresh
	 * callback) is heard only on failures, which its caller reports itself.
	 */
	public static void applyBitmap(ImageView view, Bitmap bitmap, Object listener) {
		if (view == null) {
			return;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setImageBitmap(bitmap);
		view.setVisibility(View.VISIBLE);
	}

	/** A rounded button in the app's button colour; disabled ones are drawn half transparent. */
	public static void applyStyle(TextView view, boolean enabled, int radiusPx) {
		if (view == null) {
			return;
		}
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(radiusPx);
		bg.setColor(view.getResources().getColor(R.color.uniform_button_normal));
		view.setBackground(bg);
		view.setEnabled(enabled);
		view.setAlpha(enabled ? 1f : 0.5f);
	}

	/** Server text made fit for Html.fromHtml: line breaks become &lt;br&gt;. */
	public static String processHtml(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/** A pay text with its amounts in color, bold and at textSizePx as asked. */
	public static CharSequence formatText(Context context, String text, int color, boolean bold, boolean sized,
			int textSizePx) {
		TextSpanUtil.TextFormatOptions options = new TextSpanUtil.TextFormatOptions();
		options.color = color;
		options.typefaceStyle = bold ? Typeface.BOLD : 0;
		options.textSize = sized ? textSizePx : 0;
		return TextSpanUtil.getStyledText(text, options);
	}

	/** A card title with its amounts in color, at textSizePx when sized, bold when asked. */
	public static CharSequence formatTitle(Context context, String text, int color, float textSizePx, boolean bold,
			boolean sized) {
		return formatText(context, text, color, bold, sized, (int) textSizePx);
	}
}
