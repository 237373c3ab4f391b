/*
 * Represents a chapter's author-word block as a paragraph backed by a view, limited to the
 * typesetter's width. createView inflates the AuthorWordView layout, and bindView passes the
 * stored info and this paragraph to the held view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextTypesetter;

public class AuthorWordLine extends ViewParagraph<AuthorWordView> {
	private com.tormelin.changdulib.parser.ChapterExtras.AuthorWordInfo authorInfo = null;

	private static boolean debug = AppConfig.flagUnused;

	public AuthorWordLine(Context context, StringBuffer text, com.tormelin.changdulib.parser.ChapterExtras.AuthorWordInfo authorInfo,
			TextTypesetter setter) {
		super(context, text, setter.getLimit());
		this.authorInfo = authorInfo;
	}

	@Override
	void bindView(AuthorWordView view) {
		// With null info the inflated view is left as it was inflated.
		if (authorInfo != null) {
			this.view.bind(authorInfo,this);
		}
	}

	@Override
	AuthorWordView createView(Context context) {
		return (AuthorWordView) LayoutInflater.from(context).inflate(R.layout.layout_readview_author_word, null);
	}

	/**
	 * 拷贝构造，共用原对象的视图
	 * @param paragraph
	 */
	public AuthorWordLine(AuthorWordLine paragraph) {
		super(paragraph);
		authorInfo = paragraph.authorInfo;
		// The copy shares the source's view, so the view is repointed to this copy.
		view.setParagraph(this);
	}
}
