package com.tormelin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.setting.SettingContent;

/**
 * Base of the book viewers (text and PDF): the reader settings, the screen orientation they
 * ask for, and the bookmarks of the open file, kept in the shelf's bookmark table.
 */
public class SuperViewerActivity extends BaseActivity {

	protected SettingContent settingContent;

	/** The orientation last applied: 0 portrait, 1 landscape, 2 by sensor. */
	protected int screen_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		settingContent = SettingContent.getInstance();
		super.onCreate(savedInstanceState);
	}

	/** Applies an orientation setting: 0 portrait, 1 landscape, 2 by sensor. */
	public void setScreen(int orientation) {
		screen_set = orientation;
		switch (orientation) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	/** Finishes without the subclass's own finish() work. */
	public void finishBySuper() {
		super.finish();
	}

	/**
	 * Adds a bookmark at a place of a file. Percent is a 0..1 fraction of the book.
	 * Returns 1 when added, 0 when the place already has one, -1 on failure.
	 */
	public int addBookmark(String path, String title, long offset, float percent, int chapterIndex, int sectOffset) {
		try {
			BookmarkDao dao = BookshelfManager.getBookmarkDao();
			if (dao.hasBookmark(path, offset, chapterIndex)) {
				return 0;
			}
			return dao.addBookmark(path, title, offset, Math.round(percent * 100), chapterIndex, sectOffset) >= 0 ? 1 : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean delectBookMark(String path, int chapterIndex, String title, long offset, int sectOffset, int type) {
		try {
			return BookshelfManager.getBookmarkDao().deleteBookmark(path, offset, chapterIndex) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean hasBookMark(String path, long offset, int chapterIndex) {
		try {
			return BookshelfManager.getBookmarkDao().hasBookmark(path, offset, chapterIndex);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}
}
