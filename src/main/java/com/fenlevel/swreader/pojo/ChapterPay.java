package com.fenlevel.swreader.pojo;

/**
 * The answer to reading a (paid) chapter: the chapter, its text, whether it was paid (2 = paid now) and the balance.
 */
public class ChapterPay extends Result {
	private Chapter chapter;
	private String content;
	private int paid;
	private int balance;

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}
}
