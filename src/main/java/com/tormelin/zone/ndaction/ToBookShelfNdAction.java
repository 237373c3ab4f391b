package com.tormelin.zone.ndaction;

import com.tormelin.R;

/**
 * ndaction:tobookshelf(): shows the shelf tab of the main screen.
 */
public class ToBookShelfNdAction extends ToBookStoreNdAction {
	@Override
	protected int tabId() {
		return R.id.changdu_tab_book_shelf;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_BOOKSHELF;
	}
}
