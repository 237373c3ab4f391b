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
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.Unrar;
import com.fenlevel.pub.date;
import com.fenlevel.swreader.andreader.AndBookPub;
import com.fenlevel.swreader.easou.pojo.EasouChapterContent;
import com.fenlevel.swreader.format.CharsetChg;
import com.fenlevel.swreader.pojo.ChapterPay;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_CHAPTER;
import com.fenlevel.swreader.pojo.ChapterDownload;
import com.fenlevel.swreader.pojo.PC_CODE;
import com.fenlevel.swreader.pojo.User;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.BookLink;
import com.fenlevel.swreader.shupeng.BookLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
	/** The addresses of each queued book, by book code, tried in turn. */
	private final Map<String, List<BookLink>> downloadLinks = Collections.synchronizedMap(new HashMap<String, List<BookLink>>());
	private boolean downloadsRestored = false;
	private Thread chapterWorker;
	private Thread bookWorker;
	private static final String BOOK_DIR = "/sdcard/fenlevel/andreader/book/";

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

	/** The old version's database (reader.db), opened, created or upgraded on first use. */
	@Override
	public synchronized DatabaseAdapter getDbAdapter() {
		if (dbAdapter == null) {
			dbAdapter = new DatabaseAdapter(this, ParentActivity.DB_NAME, ParentActivity.DB_VERSION, ParentActivity.dbUpdate);
		}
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

	/**
	 * The whole-book downloads. The first call also brings back the downloads an earlier run left
	 * unfinished (STS 'D'), as failed ones that "start all" queues again.
	 */
	public List<Object> getBookDownloadList() {
		if (!downloadsRestored) {
			downloadsRestored = true;
			try {
				Cursor cur = getDbAdapter().rawQuery("select * from E_BOOK where STS='D'");
				try {
					while (cur.moveToNext()) {
						E_BOOK ebook = new E_BOOK(this, cur);
						if (!"-2".equals(ebook.getREADY5())) ebook.setREADY5("-1");
						bookDownloadList.add(ebook);
					}
				} finally {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bookDownloadList;
	}

	/**
	 * Queues a book download: type 1 queues the store book being looked at, with its addresses
	 * (tried in turn), as a new shelf row that shows once the file is in (STS 'D' until then);
	 * type 2 starts the failed downloads again. Progress is kept in the row: FILESIZE the bytes,
	 * READY5 the percentage, -1 when it failed.
	 */
	public void startDownload(int type, List<BookLink> links) {
		if (type == 1 && links != null && !links.isEmpty() && bookTmp != null) {
			E_BOOK ebook = new E_BOOK(this);
			ebook.getNextBookCode("BOOK");
			ebook.setBOOK_NAME(bookTmp.getName());
			ebook.setAUTHOR(bookTmp.getAuthor());
			ebook.setBOOK_CLASS("2");
			ebook.setBOOK_STS("20");
			ebook.setSTS("D");
			ebook.setIF_CHAPTER("0");
			ebook.setFILETYPE("TXT");
			ebook.setFILENAME(BOOK_DIR + safeName(bookTmp.getName()) + "_" + ebook.getBOOK_CODE() + ".txt");
			ebook.setDOWNURL(links.get(0).getUrl());
			ebook.setBOOK_INFO(bookTmp.getIntro());
			ebook.setREADY2(bookTmp.getThumb());
			ebook.setREADY3(bookTmp.getId() + "");
			ebook.setFILESIZE("0");
			ebook.setREADY5("0");
			ebook.setREAD_COUNT("0");
			ebook.setREAD_POS("0");
			ebook.setSTART_POS("0");
			ebook.setLAST_TIME("");
			ebook.setDOWN_TIME(date.GetLocalTime());
			ebook.insert();
			downloadLinks.put(ebook.getBOOK_CODE(), new ArrayList<BookLink>(links));
			bookDownloadList.add(ebook);
		} else if (type == 2) {
			getBookDownloadList();
			synchronized (bookDownloadList) {
				for (Object o : bookDownloadList) {
					E_BOOK ebook = (E_BOOK) o;
					if ("-1".equals(ebook.getREADY5()) || "-2".equals(ebook.getREADY5())) {
						ebook.setREADY5("0");
					}
				}
			}
		}
		kickBooks();
	}

	private static String safeName(String name) {
		String s = name == null ? "book" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
		return s.length() == 0 ? "book" : s;
	}

	private synchronized void kickBooks() {
		if (bookWorker != null && bookWorker.isAlive()) {
			return;
		}
		bookWorker = new Thread("fenlevel-book-download") {
			@Override
			public void run() {
				E_BOOK ebook;
				while (true) {
					synchronized (MyApplication.this) {
						ebook = nextQueuedBook();
						if (ebook == null) {
							bookWorker = null;
							return;
						}
					}
					downloadBook(ebook);
				}
			}
		};
		bookWorker.start();
	}

	private E_BOOK nextQueuedBook() {
		synchronized (bookDownloadList) {
			for (Object o : bookDownloadList) {
				E_BOOK ebook = (E_BOOK) o;
				if ("0".equals(ebook.getREADY5()) && "D".equals(ebook.getSTS())) {
					return ebook;
				}
			}
		}
		return null;
	}

	/** Fetches one queued book from the first address that answers, and puts it on the shelf. */
	private void downloadBook(E_BOOK ebook) {
		ebook.setREADY5("1");
		List<BookLink> links = downloadLinks.get(ebook.getBOOK_CODE());
		if (links == null) {
			links = new ArrayList<BookLink>();
			BookLink only = new BookLink();
			only.setUrl(ebook.getDOWNURL());
			only.setFormat(ebook.getFILETYPE());
			links.add(only);
		}
		String result = "-1";
		for (BookLink link : links) {
			if (!bookDownloadList.contains(ebook)) {
				return; // removed from the download list meanwhile
			}
			String format = link.getFormat() == null ? "" : link.getFormat().trim().toLowerCase();
			File tmp = new File(BOOK_DIR + "tmp_" + ebook.getBOOK_CODE() + "." + (format.length() > 0 ? format : "dat"));
			try {
				if (!fetch(link.getUrl(), tmp, ebook)) {
					continue;
				}
				File txt = tmp;
				if (format.contains("zip") || isArchive(tmp, "PK")) {
					txt = unzipText(tmp, new File(BOOK_DIR + "tmp_" + ebook.getBOOK_CODE() + ".txt"));
				} else if (format.contains("rar") || isArchive(tmp, "Rar!")) {
					txt = unrarText(tmp, new File(BOOK_DIR + "tmp_" + ebook.getBOOK_CODE() + ".txt"));
				}
				if (txt == null) {
					result = "-2";
					continue;
				}
				String code = CharsetChg.get_charset(txt);
				if (!CharsetChg.converseCode(code, txt.getPath(), ebook.getFILENAME())) {
					result = "-2";
					continue;
				}
				if (txt != tmp) txt.delete();
				result = "100";
				break;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				tmp.delete();
			}
		}
		ebook.setREADY5(result);
		if ("100".equals(result)) {
			ebook.setSTS("A");
			ebook.setFILESIZE(new File(ebook.getFILENAME()).length() + "");
			if (ebook.getREADY2() != null && ebook.getREADY2().length() > 0) {
				SrvProxy.getURLSrc("http://a.cdn123.net/img/b/" + ebook.getREADY2(), "/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE() + ".jia");
			}
		}
		if (bookDownloadList.contains(ebook)) {
			ebook.update();
		}
	}

	/** Downloads the address to the file, keeping the row's FILESIZE and READY5 up to date. */
	private boolean fetch(String url, File target, E_BOOK ebook) throws Exception {
		if (url == null || url.length() == 0) return false;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		long total = conn.getContentLength();
		if (total > 0) ebook.setFILESIZE(total + "");
		target.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		long done = 0;
		try {
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				if (!bookDownloadList.contains(ebook)) return false;
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					ebook.setREADY5(Math.max(1, Math.min(99, (int) (done * 100 / total))) + "");
				} else {
					ebook.setFILESIZE(done + "");
				}
			}
		} finally {
			if (out != null) out.close();
			in.close();
			conn.disconnect();
		}
		return done > 0;
	}

	private static boolean isArchive(File f, String magic) {
		try {
			InputStream in = new java.io.FileInputStream(f);
			byte[] head = new byte[magic.length()];
			int n = in.read(head);
			in.close();
			return n == head.length && new String(head, "ISO-8859-1").equals(magic);
		} catch (Exception e) {
			return false;
		}
	}

	/** The largest .txt of a zip archive, written to the target; null when there is none. */
	private static File unzipText(File zip, File target) throws Exception {
		ZipFile zf = new ZipFile(zip);
		try {
			ZipEntry best = null;
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".txt")
						&& (best == null || entry.getSize() > best.getSize())) {
					best = entry;
				}
			}
			if (best == null) return null;
			InputStream in = zf.getInputStream(best);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			out.close();
			in.close();
			return target;
		} finally {
			zf.close();
		}
	}

	/** The largest .txt of a rar archive, written to the target; null when there is none. */
	private static File unrarText(File rar, File target) {
		String best = null;
		long size = -1;
		com.github.junrar.Archive archive = null;
		try {
			archive = new com.github.junrar.Archive(rar);
			for (com.github.junrar.rarfile.FileHeader header : archive.getFileHeaders()) {
				String name = header.getFileName();
				if (!header.isDirectory() && name.toLowerCase().endsWith(".txt") && header.getFullUnpackSize() > size) {
					best = name;
					size = header.getFullUnpackSize();
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (archive != null) archive.close();
			} catch (Exception e) {
			}
		}
		if (best == null) return null;
		String entry = best.replace('\\', '/');
		entry = entry.substring(entry.lastIndexOf('/') + 1);
		return Unrar.decompressionOneFile(rar.getPath(), entry, target.getPath()) ? target : null;
	}

	/**
	 * Queues a chapter download (price -99 an easou chapter, otherwise an own-store chapter, paid
	 * when the price is above 0); a chapter already queued is left as it is. A worker fetches the
	 * queue in order into BOOK_DIR/&lt;book&gt;/&lt;sort&gt;.txt, where the reader looks first.
	 */
	public void startDownload(String bookCode, String nid, int sort, int price) {
		if (find(bookCode, nid, sort) == null) {
			ChapterDownload download = new ChapterDownload();
			download.setBookCode(bookCode);
			download.setNid(nid);
			download.setSort(sort);
			download.setPrice(price);
			download.setSts('1');
			easouDownloadList.add(download);
		}
		kickChapters();
	}

	/**
	 * State of a queued chapter: '1' queued, '2' downloading, '3' done, '7' stopped, '8' not
	 * enough reading coins, '9' failed; '0' when not queued.
	 */
	public char ifEasouDownloading(String bookCode, String nid, int sort) {
		ChapterDownload download = find(bookCode, nid, sort);
		return download == null ? '0' : download.getSts();
	}

	/** Queues a chapter again (after a failure, or to fetch it anew). */
	public void againEasouDownload(String bookCode, String nid, int sort) {
		ChapterDownload download = find(bookCode, nid, sort);
		if (download != null) {
			download.setSts('1');
			kickChapters();
		}
	}

	private synchronized void kickChapters() {
		if (chapterWorker != null && chapterWorker.isAlive()) {
			return;
		}
		chapterWorker = new Thread("fenlevel-chapter-download") {
			@Override
			public void run() {
				ChapterDownload d;
				while (true) {
					synchronized (MyApplication.this) {
						d = nextQueuedChapter();
						if (d == null) {
							chapterWorker = null;
							return;
						}
					}
					char sts;
					try {
						sts = downloadChapter(d);
					} catch (Exception e) {
						e.printStackTrace();
						sts = '9';
					}
					if (d.getSts() == '2') {
						d.setSts(sts);
					}
				}
			}
		};
		chapterWorker.start();
	}

	private ChapterDownload nextQueuedChapter() {
		synchronized (easouDownloadList) {
			for (ChapterDownload d : easouDownloadList) {
				if (d.getSts() == '1') {
					d.setSts('2');
					return d;
				}
			}
		}
		return null;
	}

	/** Fetches one chapter and stores it with its E_CHAPTER row; the new state. */
	private char downloadChapter(ChapterDownload d) throws Exception {
		String name;
		String content;
		String remark = "";
		int price = 0;
		if (d.getPrice() == -99) {
			EasouChapterContent chapter = EasouChapterContent.getChapterContent(d.getBookCode(), Integer.parseInt(d.getNid()), d.getSort());
			if (chapter == null || !chapter.isSuccess()) return '9';
			name = chapter.getChapterName();
			content = chapter.getContent();
			remark = chapter.getSrcurl();
		} else {
			ChapterPay pay = AndBookPub.payChapter(d.getNid(), d.getSort(), d.getPrice() > 0);
			if (pay == null || pay.getCode() == 1) return '9';
			if (pay.getCode() != 0) return '8';
			name = pay.getChapter() == null ? "" : pay.getChapter().getName();
			price = pay.getChapter() == null ? 0 : pay.getChapter().getPrice();
			content = pay.getContent();
		}
		String bookCode = android.database.DatabaseUtils.sqlEscapeString(d.getBookCode());
		String ss = getDbAdapter().queryOneReturn("select CHAPTER_NUM from E_CHAPTER where BOOK_CODE=" + bookCode
				+ " and CHAPTER_NUM=" + d.getSort());
		if (ss == null || ss.trim().length() == 0) {
			E_CHAPTER chapter = new E_CHAPTER(this);
			chapter.setBOOK_CODE(d.getBookCode());
			chapter.setCHAPTER_NUM(d.getSort() + "");
			chapter.setCHAPTER_NAME(name);
			chapter.setREAD_POS(price + ""); // READ_POS holds the price of a store chapter
			chapter.setREMARK(remark);
			chapter.insert();
		}
		File dir = new File(BOOK_DIR + d.getBookCode() + "/");
		dir.mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, d.getSort() + ".txt"));
		try {
			out.write((content == null ? "" : content).getBytes("GBK"));
		} finally {
			out.close();
		}
		return '3';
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
