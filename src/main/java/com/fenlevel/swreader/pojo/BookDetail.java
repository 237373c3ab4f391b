package com.fenlevel.swreader.pojo;

/**
 * The store API's answer for one book.
 */
public class BookDetail {
	private int code;
	private String msg;
	private Book result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Book getResult() {
		return result;
	}

	public void setResult(Book result) {
		this.result = result;
	}
}
