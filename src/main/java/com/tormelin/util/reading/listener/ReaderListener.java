package com.tormelin.util.reading.listener;

/**
 * The open text reader as the page's paragraphs and panels reach it through
 * {@link com.tormelin.bookread.text.BookReadReceiver}.
 */
public interface ReaderListener {

	/** Draws the shown page again. */
	void refreshPage();

	/** Loads the current chapter again (e.g. after it was bought). */
	void reloadCurrentChapter();

	/** Asks the reader to refresh its chapter with the given flags. */
	void sendRefreshMessage(boolean flag, int value);

	/** Opens a link or ndaction: link tapped in the page. */
	void openUrl(String url);

	/** Shows the comments of a paragraph. */
	void showParaComment(String bookKey, int index);

	/** Opens the comment list of a paragraph (its item of counted comments), by the area tapped. */
	void requestParagraphComments(String chapterId, com.tormelin.netprotocol.ProtocolData.Response_31002_Item item,
			android.graphics.Rect area, String paragraphTitle);
}
