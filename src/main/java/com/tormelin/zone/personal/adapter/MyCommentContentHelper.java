package com.tormelin.zone.personal.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.chat.smiley.Smileyhelper;

/**
 * Shows the text of a comment with its smiley codes as pictures; an empty text hides the view.
 */
public class MyCommentContentHelper {

	public static void setContent(TextView view, String content) {
		if (view == null) {
			return;
		}
		if (TextUtils.isEmpty(content)) {
			view.setText("");
			view.setVisibility(View.GONE);
			return;
		}
		view.setText(Smileyhelper.getInstance().toSpannable(content));
		view.setVisibility(View.VISIBLE);
	}
}
