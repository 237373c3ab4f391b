package com.fenlevel.swreader.easou.pojo;

import com.google.gson.Gson;

/**
 * An easou book's cover page: name, author, state ("1" still being written), description, ids,
 * last update (seconds), chapter count, last chapter, picture and source site.
 */
public class Cover {
	private boolean success;
	private String name;
	private String author;
	private String status;
	private String desc;
	private int nid;
	private int gid;
	private long lastTime;
	private int chapterCount;
	private String lastChapterName;
	private String imgUrl;
	private String site;

	/** The cover of the book with the easou id; null when it can't be fetched or read. */
	public static Cover getBookDetail(String nid) {
		return fetch(1, "cover.m", "nid=" + nid);
	}

	static Cover fetch(int type, String req, String input) {
		try {
			String result = CallEasouApi.callApi(type, req, input);
			return result == null || result.length() == 0 ? null : new Gson().fromJson(result, Cover.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public int getNid() {
		return nid;
	}

	public int getGid() {
		return gid;
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public String getLastChapterName() {
		return lastChapterName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getSite() {
		return site;
	}
}
