package com.tormelin.changdulib.reader;

/**
 * One paragraph read from a book: its text, the file offset of each of its characters and the
 * kind of element it is (text, or an element an online chapter carries).
 */
public class ContentElement {

	public static final int TYPE_AUTHOR_WORD = 0;
	public static final int TYPE_CHAPTER_LINK = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_PAY_INFO = 4;
	public static final int TYPE_SHOP_GOODS = 6;

	public int type = TYPE_TEXT;
	/** 0 for a chapter that may be locked; -1 for local files. */
	public int lockFlag = -1;
	public Object data;
	/** The page canvas slot whose text buffer holds this paragraph. */
	public int slot;

	private String text = "";
	private long[] offsets;
	private long endOffset;
	private int style;
	private int position;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		this.offsets = null;
	}

	/** Sets the text with the file offset of each character and the offset just past its end. */
	public void setText(String text, long[] offsets, long endOffset) {
		this.text = text == null ? "" : text;
		this.offsets = offsets;
		this.endOffset = endOffset;
	}

	public String text() {
		return text;
	}

	public int length() {
		return text.length();
	}

	/** The file offset of the character at index; the end offset past the last character. */
	public long offsetAt(int index) {
		if (offsets == null || offsets.length == 0) {
			return index;
		}
		if (index < 0) {
			return offsets[0];
		}
		if (index >= offsets.length) {
			return endOffset;
		}
		return offsets[index];
	}

	public long getOffset(int index) {
		return offsetAt(index);
	}

	public long getStartOffset() {
		return offsetAt(0);
	}

	public long getEndOffset() {
		return offsets == null ? text.length() : endOffset;
	}

	/** The index of the character at a file offset, or -1 when it lies outside. */
	public int indexOf(long offset) {
		if (offsets == null) {
			return offset >= 0 && offset < text.length() ? (int) offset : -1;
		}
		if (offsets.length == 0 || offset < offsets[0] || offset >= endOffset) {
			return -1;
		}
		int lo = 0;
		int hi = offsets.length - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) >>> 1;
			if (offsets[mid] <= offset) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
