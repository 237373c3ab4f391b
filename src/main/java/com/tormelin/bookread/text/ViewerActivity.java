package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tormelin.SuperViewerActivity;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubCallbacks;
import com.tormelin.bookread.text.readfile.BookFileInfo;

import java.io.File;
import java.util.Locale;

/**
 * Base of the text viewer: the open file and chapter, the place saved on
 * leaving, and the open-another-book/chapter steps that start a new viewer with the extras the
 * viewer reads in initContent.
 */
public class ViewerActivity extends SuperViewerActivity {

	/** The place on the page shown, as saved with the history. */
	public static class PositionState {
		public String text;
		public long offset;
		public float percent;
		public int index;
		public BookFileInfo chapterInfo;

		public PositionState(String text, long offset, float percent, int index, BookFileInfo chapterInfo) {
			this.text = text;
			this.offset = offset;
			this.percent = percent;
			this.index = index;
			this.chapterInfo = chapterInfo;
		}
	}

	protected View.OnClickListener adClickListener;
	protected View.OnClickListener flipModeClickListener;

	protected String filePath;
	protected String absolutePath;
	protected String chapterName;
	protected String chapterPath;
	protected int chapterIndex;
	protected int currentChapterIndex;
	protected String bookId;
	protected String siteId;
	protected int siteFlag;
	protected String from;
	protected Bundle readBundle;
	protected PositionState positionState;

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleViewerMessage(msg.what, msg.obj, msg.getData());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent(savedInstanceState, getIntent());
	}

	/** Reads the file, chapter and book of the intent. */
	public void initContent(Bundle savedInstanceState, Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (intent.getData() != null && intent.getData().getPath() != null) {
			absolutePath = intent.getData().getPath();
		}
		if (extras != null) {
			if (extras.getString("absolutePath") != null) {
				absolutePath = extras.getString("absolutePath");
			}
			chapterName = extras.getString("chapterName");
			chapterIndex = extras.getInt("chapterIndex", 0);
			bookId = extras.getString("bookID");
			siteId = extras.getString("siteID");
			siteFlag = extras.getInt("siteFlag", 0);
			from = extras.getString("from");
		}
		currentChapterIndex = chapterIndex;
		filePath = absolutePath;
		readBundle = extras;
		onPostInit();
	}

	protected void onPostInit() {
	}

	public String getFilePath() {
		return filePath;
	}

	/** True when the open file ends with the extension (with its dot, any case). */
	public boolean isFileType(String extension) {
		return filePath != null && extension != null
				&& filePath.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
	}

	public boolean hasExtension(String extension) {
		return isFileType(extension);
	}

	/** An online book has a book id and no local file. */
	public boolean isOnlineBook() {
		return bookId != null && bookId.length() > 0 && (filePath == null || !new File(filePath).exists());
	}

	public boolean isTextReader() {
		return false;
	}

	// ---- position and chapters

	protected PositionState createPositionState() {
		return null;
	}

	/** Keeps the place shown so the history saved on leaving has it. */
	protected void savePosition() {
		positionState = createPositionState();
	}

	protected void updateChapterInfo() {
	}

	protected void onChapterLoaded() {
		updateChapterInfo();
	}

	protected void loadChapterAsync(boolean preloadNext) {
	}

	protected void handleViewerMessage(int what, Object obj, Bundle data) {
	}

	protected void onJumpToOffset(long offset) {
	}

	/** Goes to the next or previous chapter; false when there is none. */
	protected boolean gotoChapter(boolean next, int direction) {
		return false;
	}

	/** The end of the book was reached. */
	protected void onReachEnd() {
	}

	protected void onCallIn() {
	}

	protected void onCallEnd() {
	}

	protected boolean onEpubJump(EpubBook book, int chapterIndex, EpubCallbacks.JumpCallback startChapter) {
		return false;
	}

	// ---- opening another book or chapter in a new viewer

	protected Bundle buildChapterBundle(String path, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("absolutePath", path);
		bundle.putString("chapterName", name);
		bundle.putString("from", from);
		bundle.putString("bookID", bookId);
		bundle.putString("siteID", siteId);
		bundle.putInt("siteFlag", siteFlag);
		return bundle;
	}

	protected void openPageWithBundle(String absolutePath, String chapterName,
			boolean autoScroll, int jumpState, int autoPlayMode) {
		Intent intent = new Intent(this, getClass());
		intent.putExtras(buildChapterBundle(absolutePath, chapterName));
		intent.putExtra("key_auto_scroll", autoScroll);
		intent.putExtra("key_auto_playbook", autoPlayMode);
		intent.putExtra("key_jump_state", jumpState);
		startActivity(intent);
	}

	protected void openChapterInNewPage(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {
		Intent intent = new Intent(this, getClass());
		intent.putExtras(buildChapterBundle(absolutePath, chapterName));
		intent.putExtra("chapterIndex", currentChapterIndex + offset);
		intent.putExtra("key_auto_scroll", autoScroll);
		intent.putExtra("key_auto_playbook", autoPlayMode);
		intent.putExtra("key_jump_state", jumpState);
		startActivity(intent);
	}

	protected void openChapterInWindow(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {
		openChapterInNewPage(offset, autoScroll, jumpState, autoPlayMode);
	}

	protected void openFileChapter(boolean autoScroll, int jumpState, int autoPlayMode) {
		openPageWithBundle(absolutePath, chapterName, autoScroll, jumpState, autoPlayMode);
	}

	protected void openBook(String bid, String fileName, boolean re, int chapterId, int showCmd) {
		Intent intent = new Intent(this, getClass());
		intent.putExtra("bookID", bid);
		intent.putExtra("absolutePath", fileName);
		intent.putExtra("key_auto_scroll", re);
		intent.putExtra("key_jump_state", chapterId);
		intent.putExtra("key_auto_playbook", showCmd);
		startActivity(intent);
	}

	/** Opens the same place again, e.g. after a setting changed the layout. */
	protected void refreshReader() {
		Intent intent = new Intent(getIntent());
		finish();
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		savePosition();
		super.onPause();
	}

}
