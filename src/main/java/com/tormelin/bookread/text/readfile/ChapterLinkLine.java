/*
 * Represents a chapter link as a paragraph backed by a view and sized to the typesetter's width.
 * createView inflates the ChapterLinkView layout, and bindView hands the stored link info to the
 * held view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextTypesetter;

public class ChapterLinkLine extends ViewParagraph<ChapterLinkView> {

	private com.tormelin.changdulib.parser.ChapterExtras.ChapterLinkInfo linkInfo = null;

	private static boolean debug = AppConfig.flagUnused;

	public ChapterLinkLine(Context context, StringBuffer text, com.tormelin.changdulib.parser.ChapterExtras.ChapterLinkInfo linkInfo,
			TextTypesetter setter) {
		super(context, text, setter.getLimit());
		this.linkInfo = linkInfo;
	}

	@Override
	void bindView(ChapterLinkView view) {
		// With null link info, binding is skipped and the view stays as it was inflated.
		if (linkInfo != null) this.view.setLinkInfo(linkInfo);
	}

	@Override
	ChapterLinkView createView(Context context) {
		// Inflates through the application context rather than the context argument, so the passed
		// context is not used here.
		return (ChapterLinkView) LayoutInflater.from(ApplicationInit.context).inflate(R.layout.layout_readview_chapter_link,
				null);
	}

	/**
	 * 拷贝构造，共用原对象的视图
	 * @param paragraph
	 */
	public ChapterLinkLine(ChapterLinkLine paragraph) {
		super(paragraph);
		linkInfo = paragraph.linkInfo;
	}
}
