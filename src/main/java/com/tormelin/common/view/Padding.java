package com.tormelin.common.view;

/** Inner spacing of a painted block, in pixels; the fields are adjusted in place by the painters. */
public class Padding {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Padding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
