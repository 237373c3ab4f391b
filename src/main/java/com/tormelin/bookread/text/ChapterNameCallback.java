/*
 * Callback that delivers chapter names as strings, then signals completion through onFinish.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface ChapterNameCallback {
	void onResult(ArrayList<String> chapterLists);
	void onFinish();
}
