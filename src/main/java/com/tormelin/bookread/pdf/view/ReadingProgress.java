package com.tormelin.bookread.pdf.view;

/**
 * One-step back/forward history of a jump in the PDF viewer: a jump records the page it started
 * from and the page it went to; back returns to the start, forward goes to the target again.
 */
class ReadingProgress {
	private int start = -1;
	private int target = -1;
	/** True after back, until forward or a new jump. */
	private boolean atStart;

	boolean isReset() {
		return start < 0;
	}

	void reset() {
		start = -1;
		target = -1;
		atStart = false;
	}

	void setStart(int page) {
		start = page;
		target = -1;
		atStart = false;
	}

	/** Drops a start recorded for a jump that did not happen. */
	void cancelStart() {
		if (target < 0) {
			reset();
		}
	}

	void setTarget(int page) {
		if (start >= 0) {
			target = page;
			atStart = false;
		}
	}

	boolean canBack() {
		return start >= 0 && target >= 0 && !atStart;
	}

	boolean canForward() {
		return start >= 0 && target >= 0 && atStart;
	}

	int back() {
		atStart = true;
		return start;
	}

	int forward() {
		atStart = false;
		return target;
	}
}
