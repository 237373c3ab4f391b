package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

/**
 * One chapter of an online book as the chapter list (action 117) gives it: ids, name, price,
 * where its file and its voice are, and its position in the whole book.
 */
public class ChapterItem {
	/** Extension of a chapter's download: a zip holding the chapter's text. */
	public static final String FILE_EXTENSION = ".zip";

	protected String bookId;
	protected String bookName;
	protected String chapterId;
	protected String chapterName;
	protected String chapterCode;
	protected int index;
	protected int cost;
	protected int chargeType;
	protected boolean locked;
	protected String downloadPath;
	protected String voiceUrl;
	protected int voiceLength;

	public ChapterItem() {
	}

	/**
	 * A chapter of the given book from a list entry; index is its 0-based position in the
	 * whole book. A chapter with a price or a lock is chargeable.
	 */
	public ChapterItem(String bookId, String bookName, int index, ProtocolData.PandaChapterInfo info) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.index = index;
		this.chapterId = info.id;
		this.chapterName = info.name;
		this.chapterCode = info.itemid;
		this.cost = parseInt(info.coin);
		this.locked = info.isLock != 0;
		this.chargeType = info instanceof ProtocolData.PandaChapterInfoForBinary
				? ((ProtocolData.PandaChapterInfoForBinary) info).lockType : 0;
		this.downloadPath = info.url;
		this.voiceUrl = info.voice_url;
		this.voiceLength = info.voice_length;
	}

	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getBookId() {
		return bookId;
	}

	/** The book id as a number, 0 when it is not one. */
	public long getBookIdValue() {
		try {
			return bookId == null ? 0L : Long.parseLong(bookId.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public String getBookName() {
		return bookName;
	}

	/** Key of the book's download folder: the book name, or the id when it has none. */
	public String getBookKey() {
		return bookName == null || bookName.length() == 0 ? bookId : bookName;
	}

	/** Folder name of the book's chapter files (voice and text). */
	public String getDirId() {
		return getBookKey();
	}

	public String getChapterId() {
		return chapterId;
	}

	/** The chapter id, as the comment and record calls name it. */
	public String getId() {
		return chapterId;
	}

	public String getChapterCode() {
		return chapterCode;
	}

	public String getChapterName() {
		return chapterName;
	}

	/** 0-based position of the chapter in the whole book. */
	public int getIndex() {
		return index;
	}

	public int getChapterIndex() {
		return index;
	}

	/** Local file name of the chapter (without extension): its id. */
	public String getFileName() {
		return chapterId;
	}

	public String getFileExtension() {
		return FILE_EXTENSION;
	}

	/** The chapter file's path below the list's base URL. */
	public String getDownloadPath() {
		return downloadPath;
	}

	/** Price in coins; 0 for a free chapter. */
	public int getCost() {
		return cost;
	}

	/** 0 for a chapter sold on its own; other values come from the list's lock type. */
	public int getChargeType() {
		return chargeType;
	}

	public boolean isChargeable() {
		return cost > 0 || locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	/** True when the chapter has a voice that must be bought (no free voice URL given). */
	public boolean isVoiceCharged() {
		return (voiceUrl == null || voiceUrl.length() == 0) && isChargeable();
	}

	@Override
	public String toString() {
		return "ChapterItem{" + bookId + "/" + chapterId + " #" + index + " " + chapterName + "}";
	}
}
