/*
 * Loads one book row, works out where to start, and hands drawing and paging to a BookPageFactory,
 * which reports online chapter loads back through a Handler by message number. Settings are read
 * from PC_SYS_CONFIG into fields and into the factory before the view exists. The book is opened
 * only when the view first gets a size, because the factory needs width and height to lay out a
 * page. Taps, flings and keys all go through nextPage or prePage, which first remember the current
 * chapter and byte. The position is written back to the book's row on pause and before the chapter
 * or bookmark list opens.
 */
package com.fenlevel.swreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.andreader.UserCenterActivity;
import com.fenlevel.swreader.easou.EasouChapterActivity;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_BOOKMARK;

import java.io.File;
import java.util.Vector;

/**
 * The older version's reader: one E_BOOK drawn page by page by {@link BookPageFactory} with the
 * reading settings of {@link DetailSetupActivity}.
 * <p>
 * Extras: {@code bookcode} and {@code readtype}: "1" from the start, "2" where reading stopped,
 * "3" at the bookmark {@code seq} (E_BOOKMARK.SEQ), "4" at the chapter {@code seq} (an online
 * book's chapter number, a local book's byte offset). A desktop shortcut passes the book code as
 * the query of the intent's data and reads on from where it stopped.
 * <p>
 * The reading position is kept in the book's row: START_POS/END_POS the bytes shown (of the
 * book file, or of the chapter file of an online book), READ_POS the chapter of an online book or
 * the percentage of a local one, READY5 the progress shown on the shelf, LAST_TIME when it was
 * read.
 */
public class DetailActivity extends ParentActivity {
	/**
	 * Request codes that onActivityResult uses to tell the settings screen's return from the
	 * chapter list's.
	 */
	private static final int REQ_CHAPTER = 1;
	private static final int REQ_SETUP = 3;

	private E_BOOK ebook;
	private BookPageFactory pagefactory;
	private PageView pageView;
	/**
	 * Set on the first onSizeChanged. Until then onDraw paints only the background colour, and
	 * savePos writes nothing, so the row never gets a position that was not shown.
	 */
	private boolean opened = false;
	/** Chapter and byte to open at. */
	private long startChapter = 1, startPos = 0;
	/** Where the page turned from, to go back when a paid chapter is declined. */
	private long savedChapter = 1, savedPos = 0;
	/** Message the factory sends when the chapter being fetched is ready (21, 22 or 23). */
	private int lastHandlerId = 21;
	/**
	 * Touch and key options, filled by applyWindowSettings: tap zones, tap turning, fling turning,
	 * volume-key turning, d-pad/page/space turning and the menu key.
	 */
	private boolean clickPage = true, touchPage = true, scrollPage = true, volumePage = false, keyPage = true, menuKey = true;
	private boolean darkMode = false;

	/**
	 * Built on the thread that creates the activity, so factory messages are handled on that
	 * thread; they are dropped once finishing or before the factory exists.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing() || pagefactory == null) {
				return;
			}
			switch (msg.what) {
			case 20: // the chapter could not be loaded
				// wwpublic.ss turns null or blank text into " ", so the trimmed length tells
				// whether the factory gave a message of its own.
				Toast.makeText(DetailActivity.this, wwpublic.ss(pagefactory.errMsg).trim().length() > 0
						? pagefactory.errMsg : "章节加载失败", Toast.LENGTH_SHORT).show();
				pageView.invalidate();
				break;
			case 21: // the book is open
			case 22: // the next chapter is ready
				pagefactory.currPage();
				pageView.invalidate();
				break;
			case 23: // the previous chapter is ready: show its last page
				// Start and end are both put at the chapter's size before pageUp, so the lines it
				// returns are shown as the chapter's last page.
				pagefactory.setStartPos(pagefactory.getFileSize());
				pagefactory.setEndPos(pagefactory.getFileSize());
				Vector<String> lines = pagefactory.pageUp();
				pagefactory.setM_lines(lines);
				pageView.invalidate();
				break;
			case 30: // a paid chapter, and paid chapters are not opened without asking
				Android.QMsgDlg(DetailActivity.this, "收费章节", "本章为收费章节，是否购买阅读？", new IQMsgDlgCallback() {
					public void onSureClick() {
						try {
							// Reopens the same chapter with the message number of the turn that
							// fetched it (21, 22 or 23), passing true to get past the paid-chapter
							// question, so the ready chapter arrives as that message again.
							pagefactory.openOnlineBook(lastHandlerId, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new IQMsgDlgCallback() {
					public void onSureClick() {
						goBack();
					}
				});
				break;
			case 31: // the payment was refused, as a rule for want of reading coins
				Android.QMsgDlg(DetailActivity.this, "购买失败", "阅币余额不足或未登录，是否进入个人中心充值？", new IQMsgDlgCallback() {
					public void onSureClick() {
						goBack();
						// goBack runs first, so the earlier page is already restored when the user
						// comes back from the user centre.
						startActivity(new Intent(DetailActivity.this, UserCenterActivity.class));
					}
				}, new IQMsgDlgCallback() {
					public void onSureClick() {
						goBack();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/** The page: the factory draws it; taps and flings turn it. */
	private class PageView extends View {
		private final GestureDetector detector;

		PageView(Context context) {
			super(context);
			detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// onDown has to return true, or GestureDetector reports no later tap or fling
					// for the gesture.
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// With clickPage on, the width splits into thirds: at 720 pixels, x below 240
					// turns back, above 480 turns forward, and the middle opens the menu. With it
					// off, a tap in the top fifth (y below 256 at 1280 high) opens the menu.
					int w = getWidth();
					if (!clickPage) {
						// one zone: the upper fifth opens the menu, the rest turns forward
						if (e.getY() < getHeight() / 5f) showMenu();
						else if (touchPage) nextPage();
					} else if (e.getX() < w / 3f) {
						if (touchPage) prePage();
					} else if (e.getX() > w * 2 / 3f) {
						if (touchPage) nextPage();
					} else {
						showMenu();
					}
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// e1 can be null when the down event was not seen. A mostly vertical fling is
					// ignored, a leftward one (dx below 0) turns forward, and a rightward one
					// turns back.
					if (!scrollPage || e1 == null) return false;
					float dx = e2.getX() - e1.getX();
					if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
					if (dx < 0) nextPage();
					else prePage();
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// setWH, the background and initPaint must come before openBook or currPage, so the
			// page is laid out at this size. A later size change, such as rotation, lays the
			// current page out again.
			if (w <= 0 || h <= 0) return;
			pagefactory.setWH(w, h);
			applyBackground(w, h);
			pagefactory.initPaint();
			if (!opened) {
				opened = true;
				openBook();
			} else {
				pagefactory.currPage();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (opened) {
				// while a chapter is fetched the page turned from stays on show
				pagefactory.draw(canvas);
			} else {
				canvas.drawColor(pagefactory.getM_backColor());
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return detector.onTouchEvent(event) || super.onTouchEvent(event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "2" (reading on from where it stopped) is the default, and it is the only type a desktop
		// shortcut gets, since the intent's data carries just the book code.
		String bookCode = null;
		String readtype = "2";
		String seq = null;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null && extras.getString("bookcode") != null) {
			bookCode = extras.getString("bookcode");
			readtype = wwpublic.ss(extras.getString("readtype")).trim();
			seq = extras.getString("seq");
		} else {
			Uri data = intent.getData();
			if (data != null) bookCode = data.getQuery();
		}
		if (bookCode != null) {
			// sqlEscapeString quotes the code for the where clause. Without a code ebook stays
			// null, and a null book code is treated as no book.
			ebook = new E_BOOK(myApp, "BOOK_CODE=" + DatabaseUtils.sqlEscapeString(bookCode));
		}
		if (ebook == null || ebook.getBOOK_CODE() == null) {
			Toast.makeText(this, "书籍不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Only a local book needs its file here; the factory fetches an online book's chapters.
		if (!ebook.isIfOnline() && !new File(wwpublic.ss(ebook.getFILENAME())).isFile()) {
			Toast.makeText(this, "书籍文件不存在，可以进入书籍编辑删除记录。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The order matters: the window flags are set before setContentView, the factory exists
		// before applyTextSettings fills it, and the view comes last because its first size opens
		// the book.
		findStart(readtype, seq);
		applyWindowSettings();
		pagefactory = new BookPageFactory(this, ebook, mHandler);
		applyTextSettings();
		pageView = new PageView(this);
		setContentView(pageView);
	}

	/** Works out the chapter and byte to open at from the read type. */
	private void findStart(String readtype, String seq) {
		// Readtype "1" keeps this very start.
		startChapter = 1;
		startPos = 0;
		if ("1".equals(readtype)) {
			return;
		}
		if ("3".equals(readtype) && seq != null) {
			E_BOOKMARK mark = new E_BOOKMARK(myApp, "SEQ=" + DatabaseUtils.sqlEscapeString(seq));
			// A bookmark whose values can't be read opens at chapter 1, byte 0.
			startChapter = parseLong(mark.getCHAPTER_NUM(), 1);
			startPos = parseLong(mark.getSTART_POS(), 0);
		} else if ("4".equals(readtype) && seq != null) {
			// For example, seq "12" opens chapter 12 of an online book, but byte 12 of a local
			// one.
			if (ebook.isIfOnline()) startChapter = parseLong(seq, 1);
			else startPos = parseLong(seq, 0);
		} else {
			// Readtype "2", any other value, or a missing seq. START_POS is a byte inside the
			// chapter file for an online book and inside the book file for a local one.
			if (ebook.isIfOnline()) startChapter = parseLong(ebook.getREAD_POS(), 1);
			startPos = parseLong(ebook.getSTART_POS(), 0);
		}
		if (startChapter < 1) startChapter = 1;
		if (startPos < 0) startPos = 0;
	}

	private static long parseLong(String s, long def) {
		try {
			// Parsed as a double and then cut, so "12.0" gives 12 and "3.7" gives 3. Null or
			// non-numeric text falls back to the default.
			return (long) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private void openBook() {
		pagefactory.setCurrChapter(startChapter);
		pagefactory.setStartPos(startPos);
		// A first open reports through message 21.
		lastHandlerId = 21;
		pagefactory.readyBook();
		if (!ebook.isIfOnline()) {
			// A stored position at or past the file's end starts the book at byte 0. A local book
			// counts as ready at once; an online one becomes ready when the factory has loaded its
			// chapter.
			if (startPos >= pagefactory.getFileSize()) pagefactory.setStartPos(0);
			pagefactory.setIfReady(true);
		}
		// Draws now only when the page is ready and loading did not fail; otherwise the handler
		// draws once message 21 arrives.
		if (pagefactory.isIfReady() && !pagefactory.isIfLoadFail()) {
			pagefactory.currPage();
		}
		pageView.invalidate();
	}

	/** Screen settings: full screen, screen kept on, orientation, brightness. */
	private void applyWindowSettings() {
		if ("1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_FULL_SCREEN", "1"))) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if ("1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_SCREEN", "1"))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		String sel = PC_SYS_CONFIG.getConfValue(this, "SCREEN_SEL", "1");
		// SCREEN_SEL "2" is landscape, "3" follows the sensor, and anything else is portrait.
		if ("2".equals(sel)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if ("3".equals(sel)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if ("1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_SCREEN_AUTO_LIGHT", "0"))) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			// Brightness is (level + 1) / 10: the default level 5 gives 0.6, and level 9 gives
			// 1.0.
			lp.screenBrightness = (parseLong(PC_SYS_CONFIG.getConfValue(this, "SCREEN_LIGHT", "5"), 5) + 1) / 10f;
		}
		getWindow().setAttributes(lp);
		clickPage = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_CLICKPAGE", "1"));
		touchPage = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_TOUCH_SCREEN", "1"));
		scrollPage = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_SCROLLPAGE", "1"));
		keyPage = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_VOLUMEKEY_PAGE", "1"));
		volumePage = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_PAGE_VOLUME", "0"));
		menuKey = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_SCREEN_MENU", "1"));
		darkMode = "1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_DARK_MODE", "0"));
	}

	/** Text settings: size, line spacing, colour, typeface, paid-chapter options. */
	private void applyTextSettings() {
		// VIEW_TEXTSIZE is offset by 13, so the default 7 gives size 20. Line spacing is (value +
		// 10) / 10, so the default 3 gives 1.3.
		pagefactory.setM_fontSize((int) parseLong(PC_SYS_CONFIG.getConfValue(this, "VIEW_TEXTSIZE", "7"), 7) + 13);
		pagefactory.setM_lineSpacing((parseLong(PC_SYS_CONFIG.getConfValue(this, "VIEW_LINESPACE", "3"), 3) + 10) / 10f);
		int textColor = Color.BLACK;
		// TEXT_COLOR is used only when the default-colour option is off. It is stored as signed
		// integer text.
		if (!"1".equals(PC_SYS_CONFIG.getConfValue(this, "IF_DEFAULT_TEXT_COLOR", "1"))) {
			textColor = (int) parseLong(PC_SYS_CONFIG.getConfValue(this, "TEXT_COLOR", "" + Color.BLACK), Color.BLACK);
		}
		// Night mode replaces whatever colour was chosen above.
		if (darkMode) {
			if ("1".equals(PC_SYS_CONFIG.getConfValue(this, "DARK_MODE_DEFAULT", "1"))) {
				textColor = -7829368;
			} else {
				textColor = (int) parseLong(PC_SYS_CONFIG.getConfValue(this, "DARK_MODE_TEXT_COLOR", "-7829368"), -7829368);
			}
		}
		pagefactory.setM_textColor(textColor);
		String typeface = PC_SYS_CONFIG.getConfValue(this, "TYPEFACE_SELECTED", "1");
		Typeface tf = null;
		// "1" means the system typeface (null). Any other value is a file name in the typeface
		// folder; if it fails to load, the typeface falls back to null.
		if (!"1".equals(typeface)) {
			try {
				tf = Typeface.createFromFile("/sdcard/fenlevel/andreader/typeface/" + typeface);
			} catch (Exception e) {
				tf = null;
			}
		}
		pagefactory.setTypeface(tf);
		pagefactory.ifAutoReadPay = "1".equals(PC_SYS_CONFIG.getConfValue(this, "AND_AUTO_READ_PAY", "0"));
		pagefactory.ifAutoPreRead = "1".equals(PC_SYS_CONFIG.getConfValue(this, "AND_AUTO_PRE_READ", "0"));
	}

	/** Page background: one of the built-in pictures, a colour, the user's picture, or night colours. */
	private void applyBackground(int w, int h) {
		Bitmap bg = null;
		int backColor = DetailSetupActivity.BG_COLOR_DEFAULT;
		// Night mode ignores BG_MODE and uses no picture, only a colour.
		if (darkMode) {
			backColor = BookPageFactory.DEFAULT_DARK_BG_COLOR;
			if (!"1".equals(PC_SYS_CONFIG.getConfValue(this, "DARK_MODE_DEFAULT", "1"))) {
				backColor = (int) parseLong(PC_SYS_CONFIG.getConfValue(this, "DARK_MODE_BG_COLOR",
						BookPageFactory.DEFAULT_DARK_BG_COLOR + ""), BookPageFactory.DEFAULT_DARK_BG_COLOR);
			}
		} else {
			String mode = PC_SYS_CONFIG.getConfValue(this, "BG_MODE", "1");
			if ("2".equals(mode)) {
				// BG_MODE "2" is a plain colour. "3" is the user's picture, left null when it is
				// missing or too large to decode, so the colour shows instead. Anything else picks
				// a built-in picture.
				backColor = (int) parseLong(PC_SYS_CONFIG.getConfValue(this, "BG_COLOR", "" + backColor), backColor);
			} else if ("3".equals(mode)) {
				String path = PC_SYS_CONFIG.getConfValue(this, "BG_MY_DEFINE", "");
				if (path.length() > 0 && new File(path).isFile()) {
					try {
						bg = BitmapFactory.decodeFile(path);
					} catch (OutOfMemoryError e) {
						bg = null;
					}
				}
			} else {
				int[] pics = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};
				int i = (int) parseLong(PC_SYS_CONFIG.getConfValue(this, "VIEW_BACKGROUD", "1"), 1);
				// VIEW_BACKGROUD selects from 1 to 6, so "4" gives bg4; a value out of that range
				// falls back to the first picture.
				if (i < 1 || i > pics.length) i = 1;
				Drawable d = getResources().getDrawable(pics[i - 1]);
				// The drawable is rendered into a bitmap of exactly the view's size. That is why
				// both onSizeChanged and reapplySettings build the background again.
				bg = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				Canvas c = new Canvas(bg);
				d.setBounds(0, 0, w, h);
				d.draw(c);
			}
		}
		pagefactory.setM_backColor(backColor);
		pagefactory.setM_book_bg(bg);
	}

	private void remember() {
		// The page being left, so goBack can return to it after a declined or failed paid chapter.
		savedChapter = pagefactory.getCurrChapter();
		savedPos = pagefactory.getStartPos();
	}

	/** Back to the page shown before a paid chapter was declined or could not be bought. */
	private void goBack() {
		// Reopens the saved chapter with message 21. When the chapter is already at hand, currPage
		// draws it straight away.
		pagefactory.setCurrChapter(savedChapter);
		pagefactory.setStartPos(savedPos);
		try {
			pagefactory.openOnlineBook(21);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pagefactory.isIfReady()) {
			pagefactory.currPage();
		}
		pageView.invalidate();
	}

	private void nextPage() {
		// Ignored while a chapter is still loading. lastHandlerId records the message the next
		// chapter will arrive as, so the paid-chapter dialog can repeat it.
		if (!pagefactory.isIfReady()) return;
		remember();
		lastHandlerId = 22;
		pagefactory.nextPage(22);
		if (pagefactory.islastPage()) {
			Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
		}
		pageView.invalidate();
	}

	private void prePage() {
		if (!pagefactory.isIfReady()) return;
		remember();
		lastHandlerId = 23;
		pagefactory.prePage();
		if (pagefactory.isfirstPage()) {
			Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
		}
		pageView.invalidate();
	}

	/** The reader's menu: chapters, bookmarks, settings, night mode, jump. */
	private void showMenu() {
		// The fifth item names the mode it switches to. Item positions match the switch cases, and
		// the last one falls to default, which closes the reader.
		final String[] items = {"目录", "添加书签", "书签列表", "阅读设置", darkMode ? "日间模式" : "夜间模式", "跳转", "退出阅读"};
		new AlertDialog.Builder(this).setTitle(ebook.getBOOK_NAME()).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openChapters();
					break;
				case 1:
					addBookmark();
					break;
				case 2:
					// Saved here because this activity finishes as soon as the bookmark list
					// starts.
					savePos();
					Intent marks = new Intent(DetailActivity.this, MarkActivity.class);
					marks.putExtra("bookcode", ebook.getBOOK_CODE());
					marks.putExtra("comefrom", "1");
					startActivity(marks);
					finish();
					break;
				case 3:
					startActivityForResult(new Intent(DetailActivity.this, DetailSetupActivity.class), REQ_SETUP);
					break;
				case 4:
					darkMode = !darkMode;
					// Stored so the next open keeps the mode; reapplySettings then recolours the
					// page.
					PC_SYS_CONFIG.setConfValue(DetailActivity.this, "IF_DARK_MODE", darkMode ? "1" : "0");
					reapplySettings();
					break;
				case 5:
					jump();
					break;
				default:
					finish();
					break;
				}
			}
		}).show();
	}

	private void openChapters() {
		savePos();
		Intent intent = new Intent();
		int type = ebook.getBookType();
		// Book types 5 and 8 open the easou chapter list, and the rest open the own list. The
		// chosen chapter comes back as "readpos" in onActivityResult.
		intent.setClass(this, type == 5 || type == 8 ? EasouChapterActivity.class : ChapterActivity.class);
		intent.putExtra("bookcode", ebook.getBOOK_CODE());
		intent.putExtra("comefrom", "2");
		intent.putExtra("chapterpos", 0);
		startActivityForResult(intent, REQ_CHAPTER);
	}

	/** Jumps to a percentage of a local book, or to a chapter of an online one. */
	private void jump() {
		final boolean online = ebook.isIfOnline();
		String prompt = online ? "跳转到第几章（共" + wwpublic.ss(ebook.getREAD_COUNT()).trim() + "章）：" : "跳转到百分比（0-100）：";
		Android.InputDlg(this, prompt, new com.fenlevel.pub.IInputDlgCallback() {
			public void onSureClick(String input) {
				try {
					double v = Double.parseDouble(input.trim());
					remember();
					if (online) {
						long max = parseLong(ebook.getREAD_COUNT(), 1);
						// Clamped to 1 through READ_COUNT: with 300 chapters, 450 gives 300, 0
						// gives 1 and 12.7 gives 12. Non-numeric input throws, and the error toast
						// is shown.
						long n = Math.max(1, Math.min(max, (long) v));
						pagefactory.setCurrChapter(n);
						pagefactory.setStartPos(0);
						lastHandlerId = 21;
						pagefactory.openOnlineBook(21);
						if (pagefactory.isIfReady()) pagefactory.currPage();
					} else {
						v = Math.max(0, Math.min(100, v));
						// Turns the percentage into a byte offset: 25 of a 2,000,000-byte file
						// gives byte 500,000.
						pagefactory.setStartPos((long) (pagefactory.getFileSize() * v / 100));
						pagefactory.currPage();
					}
					pageView.invalidate();
				} catch (Exception e) {
					Toast.makeText(DetailActivity.this, "输入不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private String percent() {
		long size = pagefactory.getFileSize();
		// A start byte of 500,000 in 2,000,000 gives "25.00%"; a size of zero or less gives
		// "0.00%".
		return wwpublic.sswr(size <= 0 ? 0 : pagefactory.getStartPos() * 100.0 / size) + "%";
	}

	private void addBookmark() {
		try {
			E_BOOKMARK mark = new E_BOOKMARK(myApp);
			// The new SEQ is the largest one plus 1. On an empty table the max is null, which
			// parses to 0, so the first SEQ is 1.
			String max = myApp.dbAdapter.queryOneReturn("select max(SEQ) from E_BOOKMARK");
			mark.setSEQ((parseLong(max, 0) + 1) + "");
			mark.setBOOK_CODE(ebook.getBOOK_CODE());
			mark.setBOOK_NAME(ebook.getBOOK_NAME());
			// A local book stores chapter "0"; findStart raises it to 1 and uses START_POS as the
			// byte in the file.
			mark.setCHAPTER_NUM(ebook.isIfOnline() ? pagefactory.getCurrChapter() + "" : "0");
			long size = pagefactory.getFileSize();
			mark.setREAD_POS(size <= 0 ? "0" : wwpublic.sswr(pagefactory.getStartPos() * 100.0 / size));
			mark.setSTART_POS(pagefactory.getStartPos() + "");
			mark.setEND_POS(pagefactory.getEndPos() + "");
			Vector<String> lines = pagefactory.getM_lines();
			// The remark is the page's first line, trimmed and cut to 60 characters.
			String remark = lines != null && !lines.isEmpty() ? lines.get(0).trim() : "";
			if (remark.length() > 60) remark = remark.substring(0, 60);
			mark.setREMARK(remark);
			mark.setADD_TIME(date.GetLocalTime());
			mark.insert();
			Toast.makeText(this, "书签已添加", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "书签添加失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Stores where reading stopped in the book's row. */
	private void savePos() {
		// Nothing is stored before the book was opened, or when onCreate ended early.
		if (pagefactory == null || ebook == null || !opened) return;
		try {
			ebook.setSTART_POS(pagefactory.getStartPos() + "");
			ebook.setEND_POS(pagefactory.getEndPos() + "");
			if (ebook.isIfOnline()) {
				// For example, chapter 12 of 300 gives READY5 "12/300", while a type-8 book gives
				// "/300".
				ebook.setREAD_POS(pagefactory.getCurrChapter() + "");
				// The shelf shows a type-8 book's chapter (READ_POS) itself, before this "/count".
				ebook.setREADY5((ebook.getBookType() == 8 ? "" : pagefactory.getCurrChapter() + "") + "/" + wwpublic.ss(ebook.getREAD_COUNT()).trim());
			} else {
				long size = pagefactory.getFileSize();
				// A local book stores the percentage with two decimals in READ_POS, and the same
				// value with "%" in READY5.
				ebook.setREAD_POS(size <= 0 ? "0" : wwpublic.sswr(pagefactory.getStartPos() * 100.0 / size));
				ebook.setREADY5(percent());
			}
			ebook.setLAST_TIME(date.GetLocalTime());
			ebook.update("BOOK_CODE=" + DatabaseUtils.sqlEscapeString(ebook.getBOOK_CODE()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reapplySettings() {
		applyWindowSettings();
		applyTextSettings();
		// A width of 0 means the view is not laid out yet; onSizeChanged will then set the
		// background and open the book.
		if (pageView.getWidth() > 0) {
			applyBackground(pageView.getWidth(), pageView.getHeight());
			pagefactory.initPaint();
			if (pagefactory.isIfReady()) pagefactory.currPage();
		}
		pageView.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The factory is null when onCreate ended early.
		if (pagefactory == null) return;
		if (requestCode == REQ_SETUP) {
			reapplySettings();
		} else if (requestCode == REQ_CHAPTER && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// "readpos" is a chapter for an online book and a byte offset for a local one. If it
			// is missing or unreadable it becomes -1, and nothing changes.
			long pos = parseLong(data.getExtras().getString("readpos"), -1);
			if (pos < 0) return;
			remember();
			if (ebook.isIfOnline()) {
				// An online book opens at the start of the chosen chapter, loaded through message
				// 21.
				pagefactory.setCurrChapter(Math.max(1, pos));
				pagefactory.setStartPos(0);
				lastHandlerId = 21;
				try {
					pagefactory.openOnlineBook(21);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pagefactory.isIfReady()) pagefactory.currPage();
			} else {
				pagefactory.setStartPos(pos);
				pagefactory.currPage();
			}
			pageView.invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (pagefactory != null) {
			// The volume keys are taken only when volumePage is on; otherwise they fall through
			// and change the volume as usual.
			if (volumePage && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				nextPage();
				return true;
			}
			if (volumePage && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				prePage();
				return true;
			}
			if (keyPage && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_SPACE)) {
				nextPage();
				return true;
			}
			if (keyPage && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_PAGE_UP)) {
				prePage();
				return true;
			}
			if (menuKey && keyCode == KeyEvent.KEYCODE_MENU) {
				showMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// the volume keys turn pages without the volume panel's click
		if (volumePage && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Saved before super.onPause, so the position is stored on every way out, including the
		// menu's exit.
		savePos();
		super.onPause();
	}
}
