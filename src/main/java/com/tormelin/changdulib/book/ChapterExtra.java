package com.tormelin.changdulib.book;

import com.tormelin.changdulib.parser.ChapterExtras;

/**
 * The extras shown after an online chapter's text, as paragraphs: the author's word and the
 * system's recommendations (links). Summary and Entry are the names the reader's chapter panel
 * gives the same two things.
 */
public class ChapterExtra {

	/** The author's word after a chapter. */
	public static class AuthorWord extends ChapterExtras.AuthorWordInfo {
		public String authorName;
		public String headUrl;
		public String subtitle;
		public String content;
		public String bodyText;
		public String footer;
		public String action;

		@Override
		public String toString() {
			return content == null ? "" : content;
		}
	}

	/** A recommended link after a chapter. */
	public static class Recommend extends ChapterExtras.ChapterLinkInfo {
	}

	public static class Summary extends AuthorWord {
	}

	public static class Entry extends Recommend {
	}
}
