/*
 * Holds a link count, a book count and the matched books; the counts default to 0 and matches
 * stays null until set.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

public class SearchResult {
	int linkcount;
	int bookcount;
	List<Book> matches;	
		
	public int getLinkcount() {
		return linkcount;
	}
	public void setLinkcount(int linkcount) {
		this.linkcount = linkcount;
	}
	public int getBookcount() {
		return bookcount;
	}
	public void setBookcount(int bookcount) {
		this.bookcount = bookcount;
	}
	public List<Book> getMatches() {
		return matches;
	}
	public void setMatches(List<Book> matches) {
		this.matches = matches;
	}
}
