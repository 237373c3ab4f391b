/*
 * Shows a message paragraph followed by a centred, round-bordered reload button whose tap reloads
 * the current chapter. The constructor applies applyLanguageSwitch to the message and the reload
 * string. initLayout then measures x positions for both and fixes the button's horizontal bounds.
 * layout assigns y positions from top to bottom, sets the button's vertical bounds, and records
 * top and bottom for isVisibleAt. draw2 relies on the arrays filled by layout, so layout must run
 * before drawing; the press handlers request a redraw so the pressed alpha appears.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.ReadingSession;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;

public class ReloadLine extends TextElement implements LineElement, HitTestable {

	private static boolean debug = AppConfig.flagUnused;
	private float height = 0;  //行高

	private float top; // 记录在页面上的位置,用于处理点击事件的
	private float bottom;  // 记录在页面上的位置,用于处理点击事件的

	private int[] charOffsets; // 断字点信息
	float[] textPositions; // 存放所有文字的x坐标信息
	private float[] charPositions; // 存放画每个字符的x,y坐标 长度是字符长度*2+1
	StringBuffer reloadText; // 重新加载文字
	StringBuffer displayText; // 原始显示文本
	private float[] reloadPositions; // 点击加载文字 存放画每个字符的x,y坐标 长度是字符长度*2 +
	// 1
	float[] reloadCharX; // 点击加载文字 存放所有文字的x坐标信息

	/**
	 * Reload-string size in pixels, applied to the shared paint only while that string is measured
	 * and drawn.
	 */
	float reloadTextSize = AppHelper.toSpPixels(17); // 重新加载文字的大小

	private int[] reloadOffsets; // 断字点信息

	/**
	 * The paint size found at construction, used as the message's font size in layout.
	 */
	float savedTextSize;

	RectF bounds; // 记录在页面上的位置,用于处理点击事件的

	/**
	 * 点击加载文字摆放
	 * 
	 * @param setter
	 * @param gravity
	 */
	private void initLayout(TextTypesetter setter, int gravity) {
		charOffsets = ReadParagraph.newBreakIndexes(displayText, null);
		// The message is measured at the paint's current size, before the size is switched to
		// reloadTextSize below.
		textPositions = setter.measureWidths(displayText, charOffsets, gravity);

		/** 重加载文字相关位置信息 */
		savedTextSize = setter.getPaint().getTextSize();
		setter.getPaint().setTextSize(reloadTextSize);

		ReadingSession.Options options = new ReadingSession.Options();
		int width = setter.getLimit();
		options.width = width;
		options.paddingLeft = getLeftPadding();
		options.paddingRight = getRightPadding();
		options.gap = ReadSettings.getInstance().getWordSpacing();
		options.mode = ReadSettings.getInstance().typesetMode;
		ReadingSession readingSession = new ReadingSession(setter.getPaint(), options);
		reloadOffsets = ReadParagraph.newBreakIndexes(reloadText, null);
		reloadCharX = readingSession.computeCharPositions(reloadText, reloadOffsets, gravity);

		// 重新加载居中显示
		int textCount = reloadText.length();
		// Shifts the reload text so that its span, from the first x to the last x plus one text
		// size, is centred. For example, width 1000, first 40, last 240 and size 50 give a span of
		// 250 and a shift of 335, so the text runs from 375 to 625. This needs a non-empty reload
		// string.
		float x = (width - (reloadCharX[textCount - 1] - reloadCharX[0] + reloadTextSize)) / 2 - reloadCharX[0];
		for (int i = 0; i < textCount; i++) {
			reloadCharX[i] += x;
		}

		// 重新加载文字超链所在的容器左右（top 和bottom在布局时赋值，因此这里只设置left和right）
		bounds.left = (width - AppHelper.convertDipToPx(246)) / 2;//超链容器left
		bounds.right = (width + AppHelper.convertDipToPx(246)) / 2;//超链容器right（超链在超链容器中居中显示）
		setter.getPaint().setTextSize(savedTextSize);
	}

	public ReloadLine(StringBuffer text, TextTypesetter setter, int gravity) {
		super(text);
		displayText = text;

		bounds = new RectF();//记录在页面上的位置,用于处理点击事件的,超链容器

		reloadText = new StringBuffer(ResourceUtil.getString(R.string.reload_string));

		applyLanguageSwitch(displayText);
		applyLanguageSwitch(reloadText);
		initLayout(setter, gravity);
	}

	@Override
	protected boolean hitTestView(float x, float y) {
		// 点和范围比较
		if (bounds.contains(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * @param offset 字数顺序
	 * @param y      y坐标位置
	 * @return 返回是否是在某个行内
	 */
	@Override
	public boolean isVisibleAt(int offset, float y) {
		return y >= top && y <= bottom;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	protected void onSingleTap(int paraIndex, int offset) {
		BookReadReceiver.reloadChapter(false);
	}

	@Override
	protected void onPressDown() {
		// draw2 reads isPressed for the alpha, so the change shows only after notifying and
		// refreshing.
		notifyListener();
		BookReadReceiver.refresh();
	}

	@Override
	protected void onPressUp() {
		notifyListener();
		BookReadReceiver.refresh();
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {

		//文字集合不完整情况下不进行绘制
		if (!isLineEnd()) return;

		// 绘制原始文字
		canvas.drawPosText(displayText.toString(), charPositions, paint);

		int oldAlpha = paint.getAlpha();
		int oldColor = paint.getColor();
		boolean oldDither = paint.isDither();
		Paint.Style oldStyle = paint.getStyle();
		float oldStrokeWidth = paint.getStrokeWidth();
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(AppHelper.convertDipToPx(1));
		// Only the pressed state lowers the alpha; otherwise the border and the reload text use
		// the paint's own alpha and color.
		if (isPressed()) {
			paint.setAlpha(128);
		}

		// 重新加载文字的边框
		float rouund = AppHelper.convertDipToPx(5);
		canvas.drawRoundRect(bounds, rouund, rouund, paint);

		// Stroke settings are restored before the reload text, so it draws in the caller's style
		// while any pressed alpha still applies.
		paint.setStrokeWidth(oldStrokeWidth);
		paint.setStyle(oldStyle);

		// 重新加载文字
		float oldTextSize = paint.getTextSize();
		paint.setTextSize(reloadTextSize);
		canvas.drawPosText(reloadText.toString(), reloadPositions, paint);
		paint.setTextSize(oldTextSize);

		paint.setAlpha(oldAlpha);
		paint.setColor(oldColor);
		paint.setDither(oldDither);

	}

	@Override
	public float layout(float start, float end, int gravity) {

		top = end;//记录在页面上的位置,用于处理点击事件的，父容器top

		// ensure textPositions array big enough
		charPositions = AppHelper.ensureFloatArray(charPositions, displayText.length() * 2 + 1);

		int[] textWidth = { 0, 0 };
		float lineGap = ReadSettings.getInstance().getLineSpacing();
		// Message rows use the size saved in initLayout as their line height.
		end = LinePositionCalculator.computeLinePositions(start, end, gravity, displayText, textPositions, charOffsets,
				savedTextSize, lineGap, charPositions, textWidth);

		// Vertical order: message, 80dp, box top, 13dp, reload text, a fifth of its size, 13dp,
		// box bottom, 80dp.
		end += AppHelper.convertDipToPx(80); // margin top
		bounds.top = end; // 超链父容器top

		// ensure textPositions array big enough
		end += AppHelper.convertDipToPx(13); // 文字距离上面边框要有一定间距
		float reloadStart = end;
		reloadPositions = AppHelper.ensureFloatArray(reloadPositions, reloadText.length() * 2 + 1);
		// The same textWidth array is reused for both position calls.
		end = LinePositionCalculator.computeLinePositions(start, end, gravity, reloadText, reloadCharX, reloadOffsets, reloadTextSize, lineGap, reloadPositions, textWidth);
		if (debug) {
			Logger.d(" textheight:" + (end - reloadStart) + ",reloadTextSize:" + reloadTextSize + ",positon[1]" + reloadPositions[1] + ",startPosition" + reloadStart);
		}
		end += reloadTextSize / 5; // 文字距离下面边框要有一定间距

		end += AppHelper.convertDipToPx(13); // margin
		bounds.bottom = end; // 超链父容器bottom

		end += AppHelper.convertDipToPx(80); // margin bottom

		// 记录在页面上的位置
		bottom = end;

		// The height includes both 80dp margins as well as the message rows.
		height = bottom - top;

		return end;
	}

	@Override
	public float getTop() {
		return top;
	}

	/**
	 * The copy shares the bounds object with the source, so a layout on either moves the other's
	 * tap box; the texts and position arrays are shared by reference too.
	 */
	public ReloadLine(ReloadLine paragraph) {
		super(paragraph);

		displayText = paragraph.displayText;
		savedTextSize = paragraph.savedTextSize;
		height = paragraph.height;

		top = paragraph.top;
		bottom = paragraph.bottom;

		charOffsets = paragraph.charOffsets;
		charPositions = paragraph.charPositions;

		reloadCharX = paragraph.reloadCharX;
		reloadText = paragraph.reloadText;
		reloadPositions = paragraph.reloadPositions;

		textPositions = paragraph.textPositions;

		bounds = paragraph.bounds;

		reloadOffsets = paragraph.reloadOffsets;
	}
}
