/*
 * Pages a text book for an Android reader: a local file or a downloaded chapter file is
 * memory-mapped, read in GBK chunks forward or backward from byte offsets, split into lines that
 * fit the page width, and drawn on a Canvas with a footer of progress, time and title. startPos
 * and endPos are byte offsets into the mapped buffer that bound the current page; pageDown, pageUp
 * and pageDown_pre move them, and a page built ahead can be kept in m_lines_pre for the next
 * pageDown. setWH must run before initPaint or draw, because it creates both paints and the
 * visible area. For online books, nextPage and prePage change currChapter and call openOnlineBook,
 * which maps a saved chapter file or fetches, saves and maps it on a worker thread and then posts
 * to the Handler. That thread replaces buffer, fileSize, showBookName and ifReady, and paging
 * calls do nothing while ifReady is false.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.andreader.AndBookPub;
import com.fenlevel.swreader.easou.pojo.EasouChapterContent;
import com.fenlevel.swreader.pojo.ChapterPay;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_CHAPTER;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class BookPageFactory {
	private static final int BUF_SIZE = 2048;
	/**
	 * Added to each RGB channel of the text colour in setM_textColor to get the hint colour, e.g.
	 * black text (0,0,0) gives a hint colour of (51,51,51).
	 */
	public static final int COLOR_ADD = 51;// 数字越大，提示文字颜色越浅
	public static final int DEFAULT_DARK_BG_COLOR = Color.rgb(17, 17, 17);

	final static String TAG = "BookPageFactory";
	private ParentActivity context;

	private Paint mPaintHint;
	FileInputStream in;

	/**
	 * The whole book or chapter file, mapped read-only by openbook; every read indexes it by
	 * absolute byte offset, cast to int.
	 */
	MappedByteBuffer buffer = null;

	private int mWidth;
	private int mHeight;

	private int mLineCount; // 每页可以显示的行数
	private float mVisibleHeight; // 绘制内容的高
	private float mVisibleWidth; // 绘制内容的宽
	private boolean m_isfirstPage, m_islastPage;

	private long currChapter = 1, startPos = 0, endPos = 0, fileSize = 0; // 章节，起始位置，结束位置，整个文件大小
	private float m_lineHeight;

	/**
	 * Used only to measure the byte length of leftover text when positions are adjusted; readNext
	 * and readPre always decode as GBK, so byte counts match only while this stays GBK.
	 */
	private String m_strCharsetName = "GBK";
	/**
	 * Lines of the page being drawn; draw lays out the current page when this is empty.
	 */
	private Vector<String> m_lines = new Vector<String>();

	/**
	 * Page built ahead by pageDown_pre; m_lines_pre_size is its byte length, and any value of zero
	 * or less means no page is held, which readPre, readPosValue and currPage enforce by setting
	 * it to -1.
	 */
	private Vector<String> m_lines_pre = new Vector<String>();
	private long m_lines_pre_size = -1;

	private Bitmap m_book_bg = null;
	private int m_fontSize = 24;
	private float m_lineSpacing = 1.3f;
	private Paint mPaint;
	private int m_textColor = Color.BLACK;
	private int m_backColor = Color.BLACK;
	private int marginWidth = 8; // 左右与边缘的距离
	private int marginHeight = 8; // 上下与边缘的距离

	private E_BOOK ebook = null;
	private Handler mHandler = null;
	/**
	 * False while openOnlineBook is loading a chapter; prePage, nextPage and currPage return at
	 * once while it is false.
	 */
	private boolean ifReady = true;
	private String showBookName = "";
	private String searchText = "";
	private Typeface typeface = null;
	/**
	 * Set when there is no network or a fetch failed; paging then stops at the chapter edges
	 * instead of loading another chapter.
	 */
	private boolean ifLoadFail = false;
	public boolean ifAutoReadPay = false;
	public boolean ifAutoPreRead = false;
	public String errMsg = "";

	private TextView textViewScale;
	private Matrix matrix;
	private float scale;

	public BookPageFactory(ParentActivity context, E_BOOK ebook, Handler mHandler) {
		this.context = context;
		this.ebook = ebook;
		this.mHandler = mHandler;
		showBookName = ebook.getBOOK_NAME();
		// Density factor that turns the dp sizes in setWH and draw into pixels.
		scale = context.getResources().getDisplayMetrics().density;
	}

	public long getM_lines_pre_size() {
		return m_lines_pre_size;
	}

	public void setM_lines_pre_size(long m_lines_pre_size) {
		this.m_lines_pre_size = m_lines_pre_size;
	}

	public Bitmap getM_book_bg() {
		return m_book_bg;
	}

	public void setM_book_bg(Bitmap m_book_bg) {
		this.m_book_bg = m_book_bg;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public int getMLineCount() {
		return mLineCount;
	}

	public void setMLineCount(int count) {
		mLineCount = count;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setWH(int w, int h) {
		mWidth = w;
		mHeight = h;
		mPaintHint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintHint.setTextAlign(Paint.Align.LEFT);
		mPaintHint.setTextSize(12.0f * scale);
		mPaintHint.setColor(Color.rgb(0xa5, 0x2a, 0x2a)); // 棕色
		// marginHeight always ends up 0; marginWidth is 8 dp here, then scaled by page width
		// below, e.g. scale 2 and width 960 give 16 * 960 / 480 = 32 px, leaving a visible width
		// of 960 - 64 = 896.
		marginWidth = (int) (8f * scale);
		marginHeight = (int) (0f * scale);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		marginWidth = marginWidth * mWidth / 480;//将边距按480的页宽比例处理
		mVisibleWidth = mWidth - marginWidth * 2;
		mVisibleHeight = mHeight - marginHeight - mPaintHint.measureText("苏") - 8.0f * scale;// 为底部提示行留出空间，按屏幕密度计算
		
		// Needs mPaint and mVisibleHeight from the lines above, so setWH must precede any use of
		// initPaint.
		initPaint();
	}
	
	/**
	 * Uses a throwaway TextView to turn m_fontSize and m_lineSpacing into a pixel text size and
	 * line height, then fits whole lines into the visible height, e.g. 700 px / 45 px gives 15
	 * lines. Font, spacing, typeface and text-colour setters only store values, so this must be
	 * called again before they show on screen.
	 */
	public void initPaint() {
		textViewScale = new TextView(context);
		textViewScale.setTextSize(m_fontSize);
		textViewScale.setLineSpacing(0, m_lineSpacing);
		textViewScale.setTypeface(typeface);

		mPaint.setTextSize(textViewScale.getTextSize());
		mPaint.setColor(m_textColor);
		mPaint.setTypeface(typeface);
		m_lineHeight = (float) (textViewScale.getLineHeight());
		mLineCount = (int) (mVisibleHeight / m_lineHeight); // 可显示的行数

		// Stretches the background to the exact page size in each axis separately; with no
		// background the matrix is left as it was and draw fills with m_backColor when it is null.
		if (m_book_bg != null) {
			int w = m_book_bg.getWidth();
			int h = m_book_bg.getHeight();
			// 计算缩放比例
			float scaleWidth = ((float) mWidth) / w;
			float scaleHeight = ((float) mHeight) / h;
			// 取得想要缩放的matrix参数
			matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
		}

	}

	/**
	 * Online books open currChapter with handler message 21; local books map the whole file.
	 * Errors are only printed.
	 */
	public void readyBook() {
		ifReady = true;
		if (ebook.isIfOnline()) {
			try {
				this.openOnlineBook(21);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.openbook(ebook.getFILENAME());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 判断缓冲区中所含字符数是奇数还是偶数
	public boolean checkLastZW(ByteBuffer buf) {
		boolean bRet = true;
		byte bb;
		int iCount = 0;
		for (int i = buf.limit() - 1; i > 0; i--) {
			bb = buf.get(i);
			if (bb > 0)
				break;
			iCount++;
		}
		if (iCount % 2 == 1)
			bRet = false;
		return bRet;
	}

	// 判断缓冲区中所含字符数是奇数还是偶数
	public boolean checkZW(long start) {
		boolean bRet = true;
		byte bb;
		int iCount = 0;
		for (int i = (int) start; i < fileSize; i++) {
			bb = buffer.get(i);
			if (bb > 0)
				break;
			iCount++;
		}
		if (iCount % 2 == 1)
			bRet = false;
		return bRet;
	}

	// 判断缓冲区中所含字符数是奇数还是偶数
	public boolean checkFirstZW(ByteBuffer buf) {
		boolean bRet = true;
		byte bb;
		int iCount = 0;
		String ss = "";
		for (int i = 0; i < buf.limit(); i++) {
			bb = buf.get(i);
			ss = ss + Integer.toHexString(bb);

			if (bb > 0)
				break;
			iCount++;
		}
		if (iCount % 2 == 1)
			bRet = false;
		return bRet;
	}

	/**
	 * Reads a chunk from endPos: it stops after a newline once at least 4096 bytes are read, or at
	 * a byte in 32..127 once 10240 bytes are read, or at file end. For example, a newline 5000
	 * bytes in yields 5001 bytes, newline included. Passing false leaves endPos alone for
	 * look-ahead. At endPos == fileSize the chunk is empty, and any exception or OutOfMemoryError
	 * also yields an empty string.
	 */
	public String readNext(boolean if_change_pos) {
		String sRet = "";
		try {
			if (endPos <= fileSize) {

				int nStart = (int) endPos;
				int i = nStart;
				byte b0;

				while (i < fileSize) {
					b0 = buffer.get(i++);
					if ((b0 == 0x0a && (i - nStart) >= 4096) || ((i - nStart) >= 10240 && b0 >= 32 && b0 <= 127))
						break;
				}
				int nParaSize = i - nStart;
				byte[] buf = new byte[nParaSize];
				for (int j = 0; j < nParaSize; j++) {
					buf[j] = buffer.get(nStart + j);
				}
				if (if_change_pos)
					endPos = endPos + nParaSize;

				sRet = new String(buf, "GBK");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError me) {

		}

		return sRet;
	}

	/**
	 * Mirror of readNext: it scans backward from startPos for a newline at least 2048 bytes back,
	 * skipping the byte just before startPos, or a byte in 32..127 at least 10240 bytes back. The
	 * chunk starts just after the matched byte, or at file start if none matches, and startPos
	 * moves back to the chunk start. The page held ahead is dropped because it no longer follows.
	 */
	public String readPre() {
		String sRet = "";
		m_lines_pre_size = -1;
		try {
			if (startPos > 0) {
				int nEnd = (int) startPos;
				int i;
				byte b0;
				// 从后往前找到前一段的开始
				for (i = nEnd - 1; i > 0; i--) {
					b0 = buffer.get(i);
					if ((b0 == 0x0a && i != nEnd - 1 && (nEnd - i) >= 2048)
							|| ((nEnd - i) >= 10240 && b0 >= 32 && b0 <= 127)) {
						i = i + 1;
						break;
					}
				}
				if (i < 0)
					i = 0;
				int nParaSize = nEnd - i;
				byte[] buf = new byte[nParaSize];
				for (int j = 0; j < nParaSize; j++) {
					buf[j] = buffer.get(i + j);
				}
				startPos = startPos - nParaSize;
				sRet = new String(buf, "GBK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError me) {

		}
		return sRet;
	}

	/**
	 * Re-reads from startPos and advances endPos past the chunk.
	 */
	public String readPosValue() {
		endPos = startPos;
		m_lines_pre_size = -1;
		return readNext(true);
	}

	/**
	 * With no page held ahead, it reads a chunk from endPos and cuts it into at most mLineCount
	 * lines. Each line is as many chars as breakText fits in the width, or shorter so that it ends
	 * just after a newline, with CR and LF removed. The unused tail is re-encoded and subtracted
	 * so that endPos lands on the first unshown byte; e.g. a 4200-byte chunk whose page covers
	 * 1500 bytes leaves endPos at start + 1500.
	 */
	protected Vector<String> pageDown() {
		String strParagraph;
		Vector<String> lines;
		if (m_lines_pre_size <= 0) {
			startPos = endPos;
			strParagraph = readNext(true);

			lines = new Vector<String>();
			while (strParagraph.length() > 0) {
				int nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
				int iPos = strParagraph.indexOf(0x0a);
				if (iPos >= 0 && iPos < nSize)
					nSize = iPos + 1;
				String sTmp = strParagraph.substring(0, nSize).replaceAll("\r", "").replaceAll("\n", "");
				lines.add(sTmp);
				strParagraph = strParagraph.substring(nSize);
				if (lines.size() >= mLineCount) {
					break;
				}
			}
			if (strParagraph.length() != 0) {
				try {
					endPos -= (strParagraph).getBytes(m_strCharsetName).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Reuses the page from pageDown_pre, which begins at the current endPos, and advances
			// by its stored byte size.
			startPos = endPos;
			endPos = endPos + m_lines_pre_size;

			m_lines_pre_size = -1;
			lines = m_lines_pre;
		}
		return lines;
	}

	/**
	 * Builds the page that starts at endPos without moving endPos, and stores its size as chunk
	 * bytes minus unused bytes, so that a later pageDown can advance by exactly that much. Any
	 * exception, including a null paint, sets the size to -1 so that pageDown reads normally.
	 */
	protected void pageDown_pre() {
		try {
			String strParagraph;
			strParagraph = readNext(false);
			m_lines_pre_size = strParagraph.getBytes(m_strCharsetName).length;

			Vector<String> lines = new Vector<String>();

			while (strParagraph.length() > 0) {
				int nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
				int iPos = strParagraph.indexOf(0x0a);
				if (iPos >= 0 && iPos < nSize)
					nSize = iPos + 1;
				String sTmp = strParagraph.substring(0, nSize).replaceAll("\r", "").replaceAll("\n", "");
				lines.add(sTmp);
				strParagraph = strParagraph.substring(nSize);
				if (lines.size() >= mLineCount) {
					break;
				}
			}

			if (strParagraph.length() != 0) {
				m_lines_pre_size -= (strParagraph).getBytes(m_strCharsetName).length;
			}
			m_lines_pre = lines;
		} catch (Exception e) {
			m_lines_pre_size = -1;
		}
	}

	/**
	 * Reads the chunk before startPos and breaks all of it into lines with no count limit. It then
	 * drops lines from the front, moving startPos forward by their bytes, until mLineCount remain,
	 * so the page ends exactly at the old startPos; e.g. 40 lines with mLineCount 15 drop 25.
	 * Bytes are counted before CR and LF are stripped, so newlines are included.
	 */
	protected Vector<String> pageUp() {
		String strParagraph;
		Vector<String> lines = new Vector<String>();
		if (startPos < 0)
			startPos = 0;
		endPos = startPos;
		strParagraph = readPre();
		int nSize;
		while (strParagraph.length() > 0) {
			nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
			int iPos = strParagraph.indexOf(0x0a);
			if (iPos >= 0 && iPos < nSize)
				nSize = iPos + 1;
			String sTmp = strParagraph.substring(0, nSize);
			lines.add(sTmp);
			strParagraph = strParagraph.substring(nSize);
		}

		while (lines.size() > mLineCount) {
			try {
				startPos += lines.get(0).getBytes(m_strCharsetName).length;
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.remove(0);
		}
		for (int i = 0; i < lines.size(); i++) {
			String sTmp = lines.get(i).replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "  ");// 以两个空格代替章首缩位
			lines.set(i, sTmp);
		}

		return lines;
	}

	/**
	 * At file start, a local book, a failed load or chapter 1 marks the first page. Otherwise the
	 * previous chapter is opened with message 23 and both offsets are set to its end, so that
	 * pageUp shows its last page. If that chapter is being fetched, currChapter is already lowered
	 * and m_lines is kept.
	 */
	protected void prePage() {
		if (ifReady) {
			if (startPos <= 0) {
				if (!ebook.isIfOnline() || ifLoadFail) {
					startPos = 0;
					m_isfirstPage = true;
					return;
				} else if (currChapter <= 1) {
					startPos = 0;
					m_isfirstPage = true;
					return;
				} else {
					ifReady = true;
					currChapter--;
					try {
						this.openOnlineBook(23);
					} catch (Exception e) {
					}
					if (!ifReady) {
						return;
					}
					startPos = fileSize;
					endPos = fileSize;
				}
			} else
				m_isfirstPage = false;

			m_lines.clear();
			m_lines = pageUp();
		}
	}

	/**
	 * At file end, a local book, a failed load or the last chapter by READ_COUNT marks the last
	 * page. Otherwise it advances the chapter, resets both offsets to 0 and opens it, passing
	 * handlerId through to the fetch message. It returns early while the chapter is still being
	 * fetched.
	 */
	public void nextPage(int handlerId) {
		if (ifReady) {
			if (endPos >= fileSize) {
				if (!ebook.isIfOnline() || ifLoadFail) {
					m_islastPage = true;
					return;
				} else if (currChapter >= Long.parseLong(ebook.getREAD_COUNT())) {
					m_islastPage = true;
					return;
				} else {
					ifReady = true;
					currChapter++;

					startPos = 0;
					endPos = 0;
					try {
						this.openOnlineBook(handlerId);
					} catch (Exception e) {
					}
					if (!ifReady) {
						return;
					}
				}
			} else
				m_islastPage = false;

			m_lines.clear();
			m_lines = pageDown();
		}
	}

	public void nextPage() {
		nextPage(22);
	}

	/**
	 * Lays the page out again from startPos, for use after font, size or position changes.
	 */
	public void currPage() {
		if (ifReady) {
			m_lines_pre_size = -1;
			endPos = startPos;
			nextPage();
		}
	}

	/**
	 * Lays out the current page first if no lines are held, then draws the background, the text
	 * lines and a footer of percent, time and title.
	 */
	public void draw(Canvas c) {

		if (c == null) {
			return;
		}

		if (m_lines.size() == 0)
			currPage();
		try {
			if (m_book_bg != null && matrix != null)
				c.drawBitmap(m_book_bg, matrix, null);
			else
				c.drawColor(m_backColor);
		} catch (Exception e) {
			c.drawColor(m_backColor);
		}

		// 绘制阅读页面文字
		int y = marginHeight - 3;// 文字整体上移3像素
		for (String strLine : m_lines) {
			y += m_lineHeight;
			int xStart = marginWidth;
			// True only for the first line; a first line that starts with searchText has that word
			// drawn in red and the rest drawn after it.
			if (y == marginHeight + m_lineHeight - 3 && !"".equalsIgnoreCase(searchText)) {// 标明关键字
				if (strLine.indexOf(searchText) == 0) {
					mPaint.setColor(Color.RED);// 以Color.RED标明
					c.drawText(searchText, xStart, y, mPaint);
					mPaint.setColor(m_textColor);
					xStart += (int) mPaint.measureText(searchText);
					strLine = strLine.substring(searchText.length());
				}
			}
			c.drawText(strLine, xStart, y, mPaint);

		}

		// Progress is measured at the page start, not its end.
		double perAll = startPos * 100.0 / fileSize;
		String strPercent = wwpublic.sswr(perAll) + "%";

		c.drawText(strPercent, 5, mHeight - 5 * scale, mPaintHint);

		String sTime = date.GetLocalTime().substring(11, 16);
		// The battery value from the application is appended directly after the time text.
		sTime += context.myApp.battery;
		int nPercentWidth = (int) mPaintHint.measureText(sTime) + 5;

		c.drawText(sTime, mWidth - nPercentWidth, mHeight - 5 * scale, mPaintHint);
		// Centres the title in the space left between the percent slot, which is sized for
		// "99.99%", and the time, e.g. width 480, title 100 and percent-plus-time 120 give (480 -
		// 230) / 2 = 125, then the percent width plus 5 is added.
		int iPos = (mWidth - ((int) mPaintHint.measureText(getShowBookName()) + (int) mPaintHint.measureText("99.99%" + sTime) + 10)) / 2;
		iPos += (int) mPaintHint.measureText("99.99%") + 5;

		c.drawText(getShowBookName(), iPos, mHeight - 5 * scale, mPaintHint);

	}

	// 打开图书
	public void openbook(String strFilePath) throws IOException {
		File book_file = new File(strFilePath);
		fileSize = book_file.length();

		long lLen = fileSize;
		
		RandomAccessFile raf = new RandomAccessFile(book_file, "r");
		try {
			buffer = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
		} finally {
			raf.close();
		}
	}

	/**
	 * A saved chapter file is mapped at once, its title is read from E_CHAPTER, and the next
	 * chapter is prefetched on a thread if it is free, or auto-pay and pre-read are both on, and
	 * it is missing or empty. ifforce skips the paid-chapter prompt.
	 */
	public void openOnlineBook(final int handlerId, boolean ifforce) throws IOException {
		ifLoadFail = false;
		ifReady = false;

		String fileName = "/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/" + currChapter + ".txt";
		File book_file = new File(fileName);
		if (book_file.exists()) {
			showBookName = context.myApp.dbAdapter.queryOneReturn("select CHAPTER_NAME from E_CHAPTER where BOOK_CODE='"
					+ sqlText(ebook.getBOOK_CODE()) + "' and CHAPTER_NUM=" + currChapter);
			this.openbook(fileName);
			ifReady = true;
			if ((!ifPayChp(currChapter + 1) || (ifAutoPreRead && ifAutoReadPay)) && currChapter < Long.parseLong(ebook.getREAD_COUNT())) {// 预读1章
				fileName = "/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/" + (currChapter + 1) + ".txt";
				File book_file1 = new File(fileName);
				if (!book_file1.exists() || book_file1.length() <= 0) {
					new Thread() {
						@Override
						public void run() {
							try {
								getChapter(currChapter + 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}

		} else if (!ifLoadFail) {
			if (!SrvProxy.isNetworkConnected(context)) {
				ifReady = true;
				ifLoadFail = true;
				fileSize = 1;
				errMsg = "连接网络错误";
				SrvProxy.sendMsg(mHandler, 20);
			} else {
				
				boolean ifPay = ifPayChp(currChapter);
				// A paid chapter without auto-pay or force only posts message 30; ifReady stays
				// false.
				if (ifPay && !ifAutoReadPay&&!ifforce) {
					SrvProxy.sendMsg(mHandler, 30);
				} else {
					new Thread() {
						@Override
						public void run() {
							try {

								// getChapter returns the chapter name, or "-1" or "2" when no
								// content was saved.
								showBookName = getChapter(currChapter);
								
								String fileName = "/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/" + currChapter
										+ ".txt";
								File book_file = new File(fileName);
								if (book_file.exists()) {
									openbook(fileName);
									ifReady = true;

									SrvProxy.sendMsg(mHandler, handlerId);

									if ((!ifPayChp(currChapter + 1) || (ifAutoPreRead && ifAutoReadPay))
											&& currChapter < Long.parseLong(ebook.getREAD_COUNT())) {// 预读1章
										fileName = "/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/"
												+ (currChapter + 1) + ".txt";
										File book_file1 = new File(fileName);
										if (!book_file1.exists() || book_file1.length() <= 0) {
											// Prefetch runs on this same worker thread, after the
											// handler message has been sent.
											getChapter(currChapter + 1);
										}
									}

								} else {
									if (wwpublic.ss(showBookName).equalsIgnoreCase("2")) {
										ifReady = true;
										fileSize = 0;
										SrvProxy.sendMsg(mHandler, 31);
									} else {
										ifReady = true;
										ifLoadFail = true;
										fileSize = 0;
										SrvProxy.sendMsg(mHandler, 20);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();

				}
			}
		}
	}

	public void openOnlineBook(final int handlerId) throws IOException {
		openOnlineBook(handlerId, false);
	}

	// 将文本转为SQL字符串常量内容（单引号加倍）
	private static String sqlText(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	// 判断是否付费
	private boolean ifPayChp(long chpSort) {
		boolean bRet = false;
		try {
			if (ebook.getBookType() == 8) {
				long freeChp = Long.parseLong(ebook.getFILENAME());
				if (freeChp < chpSort)
					bRet = true;
			}
		} catch (Exception e) {

		}
		return bRet;
	}

	// 获取章节内容
	private String getChapter(long chpSort) {
		String bRet = "-1";
		int price = 0;
		int nid;
		String content = "";
		String remark = "";
		try {
			if (ebook.getBookType() == 8) {// 付费章节 处理
				ChapterPay chpPay = AndBookPub.payChapter(ebook.getDOWNURL(), (int) chpSort, ifPayChp(chpSort));
				if (chpPay == null || chpPay.getCode() == 1) {
					errMsg = chpPay == null ? "连接网络错误" : chpPay.getMsg();
					return "-1";
				} else if (chpPay.getCode() == 0) {
					bRet = chpPay.getChapter().getName();
					price = chpPay.getChapter().getPrice();
					content = chpPay.getContent();
				} else {
					return "2";
				}
			} else if (ebook.getBookType() == 5) {
				try {
					nid = Integer.parseInt(ebook.getFILENAME());
				} catch (Exception e) {
					return bRet;
				}
				EasouChapterContent chapter = EasouChapterContent.getChapterContent(ebook.getBOOK_CODE(), nid, (int) chpSort);
				if (chapter == null || !chapter.isSuccess()) {
					return "-1";
				}
				bRet = chapter.getChapterName();
				content = chapter.getContent();
				remark = chapter.getSrcurl();
			}

			String ss = context.myApp.dbAdapter.queryOneReturn("select CHAPTER_NUM from E_CHAPTER where BOOK_CODE='"
					+ sqlText(ebook.getBOOK_CODE()) + "' and CHAPTER_NUM=" + chpSort);

			if (wwpublic.ss(ss).equalsIgnoreCase(" ")) {// 若章节表未记录章节则入库
				E_CHAPTER eChapter = new E_CHAPTER(context);
				eChapter.setBOOK_CODE(ebook.getBOOK_CODE());
				eChapter.setCHAPTER_NUM(chpSort + "");
				eChapter.setCHAPTER_NAME(bRet);
				eChapter.setREAD_POS(price + "");// 借用 READ_POS 作为价格
				eChapter.setREMARK(remark);// 借用 REMARK 作为章节地址
				eChapter.insert();
			}

			String fileName = "/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/" + chpSort + ".txt";
			String sPath = "/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/";
			File f1 = new File(sPath);

			if (!f1.exists()) {
				f1.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(fileName);
			try {
				out.write(content.getBytes("GBK"));
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;

	}

	/**
	 * Returns bytes from nFromPos through the next newline, inclusive, or to file end, reading two
	 * bytes at a time in the byte order of UTF-16 charsets. For example, GBK "ab\ncd" from 0 gives
	 * 3 bytes. On error it returns null.
	 */
	public byte[] readParagraphForward(int nFromPos) {
		int nStart = nFromPos;
		int i = nStart;
		byte b0, b1;
		try {
			if (m_strCharsetName.equals("UTF-16LE")) {
				while (i < fileSize - 1) {
					b0 = buffer.get(i++);
					b1 = buffer.get(i++);
					if (b0 == 0x0a && b1 == 0x00) {
						break;
					}
				}
			} else if (m_strCharsetName.equals("UTF-16BE")) {
				while (i < fileSize - 1) {
					b0 = buffer.get(i++);
					b1 = buffer.get(i++);
					if (b0 == 0x00 && b1 == 0x0a) {
						break;
					}
				}
			} else {
				while (i < fileSize) {
					b0 = buffer.get(i++);
					if (b0 == 0x0a) {
						break;
					}
				}
			}
			int nParaSize = i - nStart;
			byte[] buf = new byte[nParaSize];
			for (i = 0; i < nParaSize; i++) {
				buf[i] = buffer.get(nFromPos + i);
			}
			return buf;

		} catch (Exception e) {
			return null;
		}

	}

	public void setBgBitmap(Bitmap BG) {
		this.m_book_bg = BG;
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	public long getStartPos() {
		return startPos;
	}

	/**
	 * currPage lays the page out from this offset.
	 */
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}

	public long getFileSize() {
		return fileSize;
	}

	public float getM_lineSpacing() {
		return m_lineSpacing;
	}

	public void setM_lineSpacing(float m_lineSpacing) {
		this.m_lineSpacing = m_lineSpacing;
	}

	public int getM_fontSize() {
		return m_fontSize;
	}

	public void setM_fontSize(int m_fontSize) {
		this.m_fontSize = m_fontSize;
	}

	public int getM_textColor() {
		return m_textColor;
	}

	// 设置文字颜色，并取其更浅的颜色作为提示文字颜色
	public void setM_textColor(int c) {
		m_textColor = c;
		int red = (0xff0000 & c) >> 16;// 红色
		int green = (0x00ff00 & c) >> 8;// 绿色
		int blue = (0x0000ff & c);// 蓝色
		red = red < 0xcc ? red + COLOR_ADD : 255;
		green = green < 0xcc ? green + COLOR_ADD : 255;
		blue = blue < 0xcc ? blue + COLOR_ADD : 255;
		try {
			mPaintHint.setColor(Color.rgb(red, green, blue)); // 浅色
		} catch (Exception e) {

		}
	}

	public Vector<String> getM_lines() {
		return m_lines;
	}

	public void setM_lines(Vector<String> m_lines) {
		this.m_lines = m_lines;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public int getM_backColor() {
		return m_backColor;
	}

	public void setM_backColor(int m_backColor) {
		this.m_backColor = m_backColor;
	}

	public long getCurrChapter() {
		return currChapter;
	}

	/**
	 * Takes effect on the next openOnlineBook or readyBook.
	 */
	public void setCurrChapter(long currChapter) {
		this.currChapter = currChapter;
	}

	public boolean isIfReady() {
		return ifReady;
	}

	public void setIfReady(boolean ifReady) {
		this.ifReady = ifReady;
	}

	public boolean isIfLoadFail() {
		return ifLoadFail;
	}

	public void setIfLoadFail(boolean ifLoadFail) {
		this.ifLoadFail = ifLoadFail;
	}

	/**
	 * Falls back to the book name when the title is blank, and stores the title cut to 12 chars;
	 * it returns " " on error.
	 */
	public String getShowBookName() {
		String s = " ";
		try {
			if (wwpublic.ss(showBookName).equalsIgnoreCase(" "))
				showBookName = ebook.getBOOK_NAME();
			if (showBookName.length() >= 12)
				showBookName = showBookName.substring(0, 12);
			s = showBookName;
		} catch (Exception e) {

		}
		return s;
	}

	public void setShowBookName(String showBookName) {
		this.showBookName = showBookName;
	}

}
