package com.tormelin.bookshelf.contract;

import java.util.List;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.bookshelf.DragListener;
import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.ProtocolData;

/** The shelf screen as its presenter drives it. */
public interface BookshelfView extends IView {

	/** Shows the items of the folder at {@code path}, the selected ones marked in edit mode. */
	void showItems(List<BookInfo> items, List<BookInfo> selected, String path, boolean editMode);

	void refreshList();

	void setDragListener(DragListener listener);

	void showToast(int resId);

	void showMoveDialog(List<BookInfo> selected, String currentPath);

	void showShareDialog(List<BookInfo> selected);

	void showBookDetail(BookInfo item);

	void showShelfInfo(ProtocolData.Response_3525 info);

	void showPushItem(ProtocolData.Response_3009_Item item);

	void navigateTo(String path);

	void onMissingFile(BookInfo item);

	void onSpecialEntryClick();

	void onExtraItemClick();

	void dispatchAction(String actionUrl);
}
