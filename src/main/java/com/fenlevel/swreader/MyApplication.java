package com.fenlevel.swreader;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.DatabaseAdapter;
import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.swreader.pojo.ChapterDownload;
import com.fenlevel.swreader.pojo.PC_CODE;
import com.fenlevel.swreader.pojo.User;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.BookLink;
import com.fenlevel.swreader.shupeng.BookLinks;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older version's Application: the one global object its screens reach through
 * {@code (MyApplication) getApplication()} or {@link #myApp}. It holds the database, the chosen
 * shelf theme, the house ads, the signed-in user, the store book being looked at and the
 * download queues.
 */
public class MyApplication extends Application implements DbInterface {
	public static MyApplication myApp;

	public DatabaseAdapter dbAdapter;
	public Theme myTheme;
	public User user;
	/** House ads; empty until initAd, and empty after it while no ad is served. */
	public List<AdInfo> adList = new ArrayList<AdInfo>();
	/** Slot of the house ad shown last; below 0 until the first one is picked. */
	public int myAdOrder = -1;
	public boolean ifInitAd = false;
	/** Class name of the screen last created, kept for the crash report. */
	public String crashInfo = "";
	/** Battery text drawn beside the clock on the reader's page. */
	public String battery = "";
	public int statusBarHeight = 0;
	/** PIC_CLEAR setting: "2" hides the covers. */
	public String picClear = "1";
	/** Chapters queued for download. */
	public List<ChapterDownload> easouDownloadList = Collections.synchronizedList(new ArrayList<ChapterDownload>());

	private Book bookTmp;
	/** Books queued for download (E_BOOK rows). */
	private final List<Object> bookDownloadList = Collections.synchronizedList(new ArrayList<Object>());
	private List<BookLink> downloadLinks = new ArrayList<BookLink>();

	private static boolean ifAdVerse = true;

	/** A shelf theme: its PC_CODE row ('THEME') and, for an imported one, its pictures. */
	public static class Theme extends PC_CODE {
		private Drawable title;
		private Drawable bottom;
		private Drawable shelf;
		private Drawable bg;

		Theme(DbInterface context, String where) {
			super(context, where);
		}

		public Drawable getTitle() {
			return title;
		}

		public Drawable getBottom() {
			return bottom;
		}

		public Drawable getShelf() {
			return shelf;
		}

		public Drawable getBg() {
			return bg;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;
		Intent batteryState = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryState != null) {
			int level = batteryState.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryState.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (level >= 0 && scale > 0) {
				battery = " " + (level * 100 / scale) + "%";
			}
		}
	}

	@Override
	public DatabaseAdapter getDbAdapter() {
		return dbAdapter;
	}

	/** Loads the theme chosen in the settings (THEME_SELECTED), with an imported theme's pictures. */
	public Theme getMyTheme() {
		String code = PC_SYS_CONFIG.getConfValue(this, "THEME_SELECTED", "1");
		Theme theme = new Theme(this, "CODE_TYPE='THEME' and CODE=" + android.database.DatabaseUtils.sqlEscapeString(code));
		if (theme.getCODE() == null) {
			theme = new Theme(this, "CODE_TYPE='THEME' and CODE='1'");
		}
		if (theme.getCODE() == null) {
			theme.setCODE("1");
			theme.setGRADE("0");
		}
		String remark = theme.getREMARK();
		if (remark != null && remark.contains(";")) {
			// shelf;title;bg;bottom; as the theme import stores them
			String dir = "/sdcard/fenlevel/andreader/theme/" + theme.getCODE() + "/";
			String[] pics = remark.split(";");
			theme.shelf = picture(dir, pics, 0);
			theme.title = picture(dir, pics, 1);
			theme.bg = picture(dir, pics, 2);
			theme.bottom = picture(dir, pics, 3);
		}
		myTheme = theme;
		return theme;
	}

	private static Drawable picture(String dir, String[] pics, int i) {
		if (i >= pics.length || pics[i].length() == 0 || !new File(dir + pics[i]).isFile()) {
			return null;
		}
		return Drawable.createFromPath(dir + pics[i]);
	}

	public static boolean isIfAdVerse() {
		return ifAdVerse;
	}

	/** Loads the house ads. No ad server is reached, so the list stays empty (no fill). */
	public void initAd() {
		ifInitAd = true;
	}

	/** Opens the download address of the ad shown last, if there is one. */
	public void startAdDownload() {
		if (adList.isEmpty()) {
			return;
		}
		AdInfo ad = adList.get(Math.max(0, myAdOrder) % adList.size());
		if (ad.getAfter_url() == null || ad.getAfter_url().length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(ad.getAfter_url()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** The store book being looked at. */
	public Book getBookTmp() {
		return bookTmp;
	}

	public void setBookTmp(Book book) {
		bookTmp = book;
	}

	/** The download addresses of the store book being looked at. */
	public List<BookLink> getDownAddr() {
		List<BookLink> links = new ArrayList<BookLink>();
		BookLinks all = bookTmp == null ? null : bookTmp.getLinks();
		if (all != null) {
			for (List<BookLink> part : new List[]{all.getTxt(), all.getRar(), all.getZip(), all.getUnknow()}) {
				if (part != null) {
					links.addAll(part);
				}
			}
		}
		return links;
	}

	public List<Object> getBookDownloadList() {
		return bookDownloadList;
	}

	/**
	 * Queues a book download: type 1 queues the store book being looked at with the given
	 * addresses; type 2 starts the queue again.
	 */
	public void startDownload(int type, List<BookLink> links) {
		if (type == 1 && links != null && !links.isEmpty() && bookTmp != null) {
			downloadLinks = new ArrayList<BookLink>(links);
			com.fenlevel.swreader.pojo.E_BOOK ebook = new com.fenlevel.swreader.pojo.E_BOOK(this);
			ebook.setBOOK_NAME(bookTmp.getName());
			ebook.setAUTHOR(bookTmp.getAuthor());
			ebook.setDOWNURL(links.get(0).getUrl());
			ebook.setFILETYPE(links.get(0).getFormat());
			bookDownloadList.add(ebook);
		}
	}

	/** Queues a chapter download; a chapter already queued is left as it is. */
	public void startDownload(String bookCode, String nid, int sort, int price) {
		if (find(bookCode, nid, sort) != null) {
			return;
		}
		ChapterDownload download = new ChapterDownload();
		download.setBookCode(bookCode);
		download.setNid(nid);
		download.setSort(sort);
		download.setPrice(price);
		download.setSts('1');
		easouDownloadList.add(download);
	}

	/** State of a queued chapter: '1' queued, '2' downloading, '3' done, '4' failed; '0' when not queued. */
	public char ifEasouDownloading(String bookCode, String nid, int sort) {
		ChapterDownload download = find(bookCode, nid, sort);
		return download == null ? '0' : download.getSts();
	}

	/** Queues a failed chapter again. */
	public void againEasouDownload(String bookCode, String nid, int sort) {
		ChapterDownload download = find(bookCode, nid, sort);
		if (download != null) {
			download.setSts('1');
		}
	}

	private ChapterDownload find(String bookCode, String nid, int sort) {
		synchronized (easouDownloadList) {
			for (ChapterDownload d : easouDownloadList) {
				if (d.getSort() == sort && bookCode != null && bookCode.equals(d.getBookCode())
						&& (nid == null ? d.getNid() == null : nid.equals(d.getNid()))) {
					return d;
				}
			}
		}
		return null;
	}

	/** Size text such as "1.5M", "300K" or "1024" in bytes; 0 when it can't be read. */
	public static long getFileSize(String size) {
		if (size == null) return 0;
		String s = size.trim().toUpperCase();
		long unit = 1;
		if (s.endsWith("B")) s = s.substring(0, s.length() - 1);
		if (s.endsWith("K")) { unit = 1024; s = s.substring(0, s.length() - 1); }
		else if (s.endsWith("M")) { unit = 1024 * 1024; s = s.substring(0, s.length() - 1); }
		else if (s.endsWith("G")) { unit = 1024L * 1024 * 1024; s = s.substring(0, s.length() - 1); }
		try {
			return (long) (Double.parseDouble(s.trim()) * unit);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
