/*
 * E_BOOK.bookCheckUpdate parses this with Gson and reads only chapter_count. It asks with psize=1,
 * so result may hold one chapter while chapter_count counts them all.
 */
package com.fenlevel.swreader.pojo;

import java.util.List;

/**
 * A page of a store book's chapters.
 */
public class ChapterList extends Result {
	private int chapter_count;
	private List<Chapter> result;

	public int getChapter_count() {
		return chapter_count;
	}

	public void setChapter_count(int chapter_count) {
		this.chapter_count = chapter_count;
	}

	public List<Chapter> getResult() {
		return result;
	}

	public void setResult(List<Chapter> result) {
		this.result = result;
	}
}
