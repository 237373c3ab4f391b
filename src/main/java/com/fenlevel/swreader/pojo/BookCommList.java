/*
 * Carries an error code and message along with two lists of simple book entries: recommended books
 * and books being read.
 */
package com.fenlevel.swreader.pojo;

import java.util.ArrayList;
import java.util.List;

public class BookCommList {
	/**
	 * The defaults of 0 and an empty message hold until a setter changes them, and both lists
	 * start empty rather than null.
	 */
	private int code = 0;			//错误代码
	private String msg = "";		//错误信息
	List<BookSimp> recommend = new ArrayList<BookSimp>();
	List<BookSimp> reading = new ArrayList<BookSimp>();
	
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
}
