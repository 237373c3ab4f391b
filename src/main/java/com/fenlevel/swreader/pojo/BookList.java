package com.fenlevel.swreader.pojo;

import java.util.List;

/**
 * A page of store books with the community lists.
 */
public class BookList {
	private int code;
	private String msg;
	private List<BookSimp> result;
	private List<BookSimp> recommend;
	private List<BookSimp> reading;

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

	public List<BookSimp> getResult() {
		return result;
	}

	public void setResult(List<BookSimp> result) {
		this.result = result;
	}

	public List<BookSimp> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<BookSimp> recommend) {
		this.recommend = recommend;
	}

	public List<BookSimp> getReading() {
		return reading;
	}

	public void setReading(List<BookSimp> reading) {
		this.reading = reading;
	}
}
