package com.tormelin.bookshelf;

/** Runs when a press on the shelf grid in edit mode has lasted long enough: the pressed cell is lifted for dragging. */
public class LongPressTask implements Runnable {
	private final BookShelfDragGridView grid;

	public LongPressTask(BookShelfDragGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		grid.liftPressedCell();
	}
}
