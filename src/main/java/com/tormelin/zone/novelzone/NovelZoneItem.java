package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

/**
 * An item of the novel zone: a chapter of a book read online, as the chapter list holds it.
 */
public class NovelZoneItem extends ChapterItem {

	public NovelZoneItem() {
	}

	public NovelZoneItem(String bookId, String bookName, int index, ProtocolData.PandaChapterInfo info) {
		super(bookId, bookName, index, info);
	}
}
