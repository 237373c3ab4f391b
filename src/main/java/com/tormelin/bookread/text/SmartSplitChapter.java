package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.changdulib.reader.ContentElement;
import com.tormelin.database.BookshelfManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds the chapters of a local TXT book (headings such as "第十二章 …" or "Chapter 12 …") and
 * keeps them with the book, so the chapter list and the chapter name of a place can be shown.
 * Started and bound by the text viewer with the extras absolutePath, chapterName and code; the
 * client hears the progress in percent and the number of chapters found at the end.
 */
public class SmartSplitChapter extends Service {

	private static final Pattern HEADING = Pattern.compile(
			"^\\s*(第\\s*[0-9０-９零〇一二三四五六七八九十百千万两]+\\s*[章节回卷集部篇].{0,30}"
					+ "|(?i:chapter\\s+([0-9]+|[ivxlc]+|[a-z]+)\\b.{0,40})"
					+ "|序[章言]?|楔子|尾声|后记)\\s*$");

	/** One chapter: its heading and the file offset it starts at. */
	public static class Chapter {
		public final String name;
		public final long offset;

		public Chapter(String name, long offset) {
			this.name = name;
			this.offset = offset;
		}
	}

	/** Whether a line is a chapter heading. */
	public static boolean isHeading(String line) {
		return line != null && line.trim().length() > 0 && HEADING.matcher(line.replace("\r", "").replace("\n", "")).matches();
	}

	/** The chapters of a book read by the loader, in file order. */
	public static List<Chapter> split(BookLoader loader) throws IOException {
		List<Chapter> chapters = new ArrayList<Chapter>();
		loader.open();
		ContentElement element;
		while ((element = loader.readContent()) != null) {
			if (isHeading(element.getText())) {
				chapters.add(new Chapter(element.getText().trim(), element.getStartOffset()));
			}
		}
		return chapters;
	}

	private String path;
	private SmartSplitChapterClient client;
	private volatile boolean stopped;
	private Thread worker;

	private final SmartSplitChapterService.Stub binder = new SmartSplitChapterService.Stub() {
		@Override
		public void registerClient(SmartSplitChapterClient callback) {
			client = callback;
		}

		@Override
		public void startSplit() {
			startWork();
		}

		@Override
		public void stopSplit() {
			stopped = true;
		}

		@Override
		public void cancelSplit() {
			stopped = true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		readExtras(intent);
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		readExtras(intent);
		return START_NOT_STICKY;
	}

	private void readExtras(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null && extras.getString("absolutePath") != null) {
			path = extras.getString("absolutePath");
		}
	}

	/** The service whose split runs now; a new reader session stops it through reset. */
	private static volatile SmartSplitChapter current;

	/** Stops a split left running by an earlier reader session; the new one starts its own. */
	public static void reset() {
		SmartSplitChapter service = current;
		if (service != null) {
			service.stopped = true;
		}
	}

	private synchronized void startWork() {
		if (path == null || (worker != null && worker.isAlive())) {
			return;
		}
		current = this;
		stopped = false;
		final String bookPath = path;
		worker = new Thread() {
			@Override
			public void run() {
				BookLoader loader = new BookLoader(bookPath, 0);
				List<Chapter> chapters = new ArrayList<Chapter>();
				try {
					loader.open();
					long size = Math.max(1, loader.getSize());
					int reported = -1;
					ContentElement element;
					while (!stopped && (element = loader.readContent()) != null) {
						if (isHeading(element.getText())) {
							chapters.add(new Chapter(element.getText().trim(), element.getStartOffset()));
						}
						int percent = (int) (element.getEndOffset() * 100 / size);
						if (percent != reported && client != null) {
							reported = percent;
							try {
								client.onSplitProgress(percent);
							} catch (RemoteException e) {
							}
						}
					}
					if (!stopped) {
						BookshelfManager.getFontProvider().saveChapters(bookPath, chapters);
					}
					if (client != null) {
						client.onSplitFinished(stopped ? -1 : chapters.size());
					}
				} catch (IOException e) {
					finishWith(-1);
				} catch (RemoteException e) {
				} finally {
					loader.close();
				}
			}
		};
		worker.start();
	}

	private void finishWith(int result) {
		try {
			if (client != null) {
				client.onSplitFinished(result);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onDestroy() {
		stopped = true;
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
