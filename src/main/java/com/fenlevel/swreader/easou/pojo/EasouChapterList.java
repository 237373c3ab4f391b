package com.fenlevel.swreader.easou.pojo;

import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_CHAPTER;

import java.util.List;

/**
 * One page of an easou book's table of contents (easouplus dir.m). Chapters are numbered by
 * their sort (1, 2, ...); page p of size n holds sorts (p-1)*n+1 .. p*n.
 */
public class EasouChapterList {
	boolean success = false;
	int nid;
	int gid;
	/** Chapters of the whole book. */
	int count;
	List<Item> items;

	/** One chapter of the list. */
	public static class Item {
		int sort;
		String chapter_name;
		String srcurl;

		public int getSort() {
			return sort;
		}

		public String getChapter_name() {
			return chapter_name;
		}

		public String getSrcurl() {
			return srcurl;
		}
	}

	/**
	 * Fetches a page of the chapter list of the easou book (its nid is the book's FILENAME) and
	 * stores the chapters not yet in E_CHAPTER (CHAPTER_NUM = sort, CHAPTER_NAME, REMARK = source
	 * address, READ_POS 0: easou chapters are free). A larger chapter count is written to the
	 * book's READ_COUNT. Returns the page, or null when it can't be fetched.
	 */
	public static EasouChapterList getChapterList(E_BOOK ebook, int page, int psize) {
		EasouChapterList list = null;
		try {
			String result = CallEasouApi.callApi("dir.m", "nid=" + ebook.getFILENAME() + "&gid=" + ebook.getDOWNURL()
					+ "&page=" + page + "&size=" + psize);
			if (result == null || result.trim().length() == 0) {
				return null;
			}
			list = new Gson().fromJson(result, EasouChapterList.class);
			if (list == null || !list.success || list.items == null) {
				return list;
			}
			String bookCode = DatabaseUtils.sqlEscapeString(ebook.getBOOK_CODE());
			for (Item item : list.items) {
				String ss = MyApplication.myApp.dbAdapter.queryOneReturn("select CHAPTER_NUM from E_CHAPTER where BOOK_CODE="
						+ bookCode + " and CHAPTER_NUM=" + item.sort);
				if (wwpublic.ss(ss).equalsIgnoreCase(" ")) {
					E_CHAPTER chapter = new E_CHAPTER(MyApplication.myApp);
					chapter.setBOOK_CODE(ebook.getBOOK_CODE());
					chapter.setCHAPTER_NUM(item.sort + "");
					chapter.setCHAPTER_NAME(item.chapter_name);
					chapter.setREAD_POS("0");
					chapter.setREMARK(item.srcurl);
					chapter.insert();
				}
			}
			int readCount = 0;
			try {
				readCount = Integer.parseInt(ebook.getREAD_COUNT());
			} catch (Exception e) {
				readCount = 0;
			}
			if (list.count > readCount) {
				ebook.setREAD_COUNT(list.count + "");
				ebook.update("BOOK_CODE=" + bookCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCount() {
		return count;
	}

	public List<Item> getItems() {
		return items;
	}
}
