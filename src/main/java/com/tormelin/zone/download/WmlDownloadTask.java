package com.tormelin.zone.download;

import com.tormelin.zone.chapterbuy.ChapterBuyTask;
import com.tormelin.zone.chapterbuy.ChapterDownloadTask;

/**
 * Downloading the chapters a multi-chapter ("WML") link offers: a batch chapter purchase whose
 * source is the book's link and whose files go to the save path.
 */
public class WmlDownloadTask extends ChapterDownloadTask {
	/** How the result is asked for (3: the chapters of the link's page). */
	public int requestType;
	private boolean showProgress;
	private String sourceUrl;
	private String title;
	private String savePath;

	public WmlDownloadTask(String bookId, String bookName) {
		super(bookId, bookName);
		setBatch(true);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	/** The link the chapters come from, the book's title and the folder they are saved to. */
	public void setSource(String sourceUrl, String title, String savePath) {
		this.sourceUrl = sourceUrl;
		this.title = title;
		this.savePath = savePath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setCallback(ChapterBuyTask.ZoneListener callback) {
		setListener(callback);
	}
}
