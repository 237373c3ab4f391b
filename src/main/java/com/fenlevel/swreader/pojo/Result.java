package com.fenlevel.swreader.pojo;

/**
 * The plain answer of a store API call: a code (0 success) and a message.
 */
public class Result {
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
