/*
 * Shows a page link's title in the reader's highlight colour and opens the link's URL through
 * BookReadReceiver when tapped.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.changdulib.parser.ChapterExtras;
import com.tormelin.setting.ReadSettings;

/** A link inside the page (layout_readview_chapter_link): its title; a tap opens its link. */
public class ChapterLinkView extends LinearLayout implements View.OnClickListener {

	private ChapterExtras.ChapterLinkInfo linkInfo;

	public ChapterLinkView(Context context) {
		super(context);
	}

	public ChapterLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLinkInfo(ChapterExtras.ChapterLinkInfo info) {
		linkInfo = info;
		// The title is looked up among this view's children, so this needs the layout already
		// inflated; if the title view is missing only the click is wired.
		TextView title = (TextView) findViewById(R.id.chapter_link_title);
		if (title != null) {
			title.setText(info.title);
			// The highlight colour is read once here and does not follow later setting changes.
			title.setTextColor(ReadSettings.getInstance().getHighlightColor());
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (linkInfo != null) {
			BookReadReceiver.openLink(linkInfo.linkUrl);
		}
	}
}
