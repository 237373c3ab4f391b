package com.tormelin.changdulib.parser;

import java.io.Serializable;
import java.util.List;

/**
 * What an online chapter carries besides its text: the author's comment with a recommended book,
 * links shown in the page (chapter links, pictures with a link) and jump links under the chapter.
 */
public class ChapterExtras {

	/** A book the author recommends. */
	public static class RecommendBook implements Serializable {
		public String actionUrl;
		public String coverImg;
		public String bookName;
		public int star;
	}

	/** The author's comment after a chapter. */
	public static class AuthorComment implements Serializable {
		public String title;
		public String comment;
		public String recommendWord;
		public String reLinkWord;
		public String reLink;
		public String name;
		public String imgUrl;
		public RecommendBook recBook;
	}

	/** A link under the chapter (e.g. the VIP centre, a related book). */
	public static class JumpLink implements Serializable {
		public String title;
		public String icon;
		public String url;
	}

	/** A link or picture shown inside the page. */
	public static class ChapterLinkInfo implements Serializable {
		public String title;
		public String iconUrl;
		public String linkUrl;
	}

	/** The author's word shown in the page, with the jump links under it. */
	public static class AuthorWordInfo implements Serializable {
		public AuthorComment comment;
		public List<JumpLink> jumpLinks;
	}
}
