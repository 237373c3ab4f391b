package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * A page of a shupeng book list (a topic or category): its name, the books and how many there are in all.
 */
public class BookPage {
	String name;
	private int count;
	private int total;
	private List<Book> booklist;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Book> getBooklist() {
		return booklist;
	}

	public void setBooklist(List<Book> booklist) {
		this.booklist = booklist;
	}
}
