/*
 * Declares the presenter side of the shelf screen: the lifecycle hooks the screen forwards, moving
 * between folders, selection and edit actions, and folder operations that report their end through
 * Callback.
 */
package com.tormelin.bookshelf.contract;

import android.os.Bundle;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;

/** What the shelf screen asks of its presenter. */
public interface BookshelfContract {

	/** The end of a folder operation (create, move, rename). */
	interface Callback {
		void onSuccess();

		void onFailure();
	}

	void onCreate(Bundle icicle);

	void onRestart();

	void onResume();

	void onPause();

	void onDestroy();

	boolean onBackPressed();

	void onPullRefresh();

	void reloadBookshelf();

	void navigateToParent();

	void onItemClick(BookInfo item);

	void selectItem(boolean isEdit, BookInfo item);

	void clearSelection();

	/**
	 * createFolder, moveSelectedTo and renameItem report their outcome through Callback;
	 * onRenameSelected and deleteSelected return nothing to the caller.
	 */
	void createFolder(String folderName, Callback callback);

	void moveSelectedTo(String groupPath, Callback callback);

	void onMoveRequest();

	void onRenameSelected(String newName);

	void renameItem(BookInfo item, String newName, Callback callback);

	void deleteSelected(boolean includeFiles);

	void cleanMissingBooks();

	void setReadingStatus(int status);

	void showFileInfo(BookInfo item);

	void openBookDetail();

	void onShare();

	void requestFolderList();

	void loadPlayStatusMap();
}
