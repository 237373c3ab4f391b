/*
 * Callback for a chapter-list load: results arrive through onResult, then onFinish.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface ChapterListCallback {
	void onResult(ArrayList<?> chapterLists);
	void onFinish();
}
