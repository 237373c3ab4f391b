package com.fenlevel.swreader.shupeng;

/**
 * The status part of a shupeng answer: code 0 on success, and its message.
 */
public class Status {
	private int code;
	private String msg;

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
