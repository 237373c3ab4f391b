/*
 * total is a number of its own, apart from boardlist, and nothing here makes it equal boardlist's
 * size. boardlist is null until set.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * A page of shupeng topics.
 */
public class BoardResult2 {
	private int total;
	private List<BoardResult2Boardlist> boardlist;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<BoardResult2Boardlist> getBoardlist() {
		return boardlist;
	}

	public void setBoardlist(List<BoardResult2Boardlist> boardlist) {
		this.boardlist = boardlist;
	}
}
