package com.tormelin.bookshelf;

import android.view.View;

/** Runs when a press on the shelf grid has lasted long enough: the grid's long click. */
public class LongPressTask implements Runnable {
	private final View view;

	public LongPressTask(View view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.performLongClick();
	}
}
