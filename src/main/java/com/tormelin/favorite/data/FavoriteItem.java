/*
 * Carries one reader mark or note as plain fields on top of FavoriteRecord; it adds no logic,
 * validation, equals or hashCode, so every value comes back exactly as it was set.
 */
package com.tormelin.favorite.data;

/** A bookmark or note of the text reader. */
public class FavoriteItem extends FavoriteRecord {
	/**
	 * Declared here with its own accessors; 0 until set.
	 */
	private int id;
	private String bookPath;
	private String chapterName;
	private int chapterIndex;
	private String summary;
	private String remark;
	/**
	 * Offset and position are long, while startOffset and endOffset are int; copying between them
	 * needs a cast that can drop high bits.
	 */
	private long offset;
	private long position;
	/**
	 * A stored value read by getHashCode; it does not override or feed Object.hashCode.
	 */
	private int hashCode;
	/**
	 * Nothing keeps color and colorIndex in step: setting one leaves the other as it was.
	 */
	private int color;
	private int colorIndex;
	/**
	 * Nothing checks that the start location or offset is at or before the end one.
	 */
	private long startLocation;
	private long endLocation;
	private int startOffset;
	private int endOffset;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public int getHashCode() {
		return hashCode;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public long getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(long startLocation) {
		this.startLocation = startLocation;
	}

	public long getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(long endLocation) {
		this.endLocation = endLocation;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

}
