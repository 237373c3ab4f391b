/*
 * Draws the scroll-mode detail row: a percentage gauge with its number, an icon left of that
 * gauge, centered text and a left-aligned header line, plus height helpers. drawReadProgress,
 * drawTopText and drawBitmapInfo return outside read mode 1, reset the paint color from
 * ReadSettings, narrow the width by the page-curl box when asked, read the detail-row height and
 * pass everything to a worker; drawHeaderText does the mode and color steps with the header height
 * instead. The gauge and icon are placed from the right edge using RIGHT_MARGIN and box offsets
 * that depend on the two-page setting, and each row is shifted down by getTopInset. The
 * text-drawing paths leave the paint dimmed.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View.MeasureSpec;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

import java.text.DecimalFormat;

/**
 * 文本面板统一绘制辅助类。
 */
public class TextPanelPainter {
	private TextPanelPainter() {
	}

	/**
	 * 绘制阅读进度（百分比）。
	 * 仅在滚动模式下使用。
	 */
	public static void drawReadProgress(Canvas canvas, Paint p,
	                                    float progress,
	                                    boolean bAddOffset) {
		if (canvas == null || p == null) {
			return;
		}

		if (!PanelLayoutHelper.isScrollMode()) {
			return;
		}

		// setColor restores full alpha, so dimming left by an earlier draw is undone before
		// drawProgressBar dims the paint again.
		p.setColor(ReadSettings.getInstance().getTextColor());

		int viewWidth = canvas.getWidth();

		if (bAddOffset) {
			viewWidth = viewWidth - PageCurlHelper.subtractLeftOffset(PageCurlHelper.getBoxRect().left);
			if (ReadSettings.getInstance().isRightInset()) {
				viewWidth -= PageCurlHelper.getBoxRect().right;
			}
		}

		int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);

		// The gauge is 17dp wide and 9dp tall.
		drawProgressBar(canvas, p, viewWidth, height,
				PanelLayoutHelper.getDetailPadding(), AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP,17),
				AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 9),
				progress, getTopInset(canvas));
	}

	/**
	 * 实际绘制进度条。
	 */
	public static void drawProgressBar(Canvas canvas, Paint p,
	                                   int viewWidth, int viewHeight,
	                                   Padding pd, float barWidth,
	                                   float barHeight, float progress,
	                                   int tabHeight) {
		if (canvas == null || p == null) {
			return;
		}

		p.setTextAlign(Align.LEFT);
		applyDimAlpha(p);

		int pr = 0, pt = 0, pb = 0;

		if (pd != null) {
			pr = pd.right;
		}

		if (pd != null) {
			pt = pd.top;
		}

		if (pd != null) {
			pb = pd.bottom;
		}

		// DecimalFormat rounds half-even to a whole number, e.g. progress 0.456 gives "46%";
		// progress is a fraction, so 1 gives "100%" and a full fill.
		String text = new DecimalFormat("###0").format(progress * 100f) + "%";
		float w = p.measureText(text);

		float x = 0f;
		Rect boxRect = PageCurlHelper.getBoxRect();
		// x is where the gauge's left edge would be before the shift by text width w: 2.8dp plus
		// RIGHT_MARGIN before the right edge, less boxRect.right for a single page in scroll mode,
		// and outside scroll mode less left plus right for two pages or right alone for one.
		if (ReadSettings.getInstance().getReadMode() == 1) {
			x = 0 + viewWidth - barWidth
					- AppHelper.dipToPixels(2.8f) - LayoutConstants.RIGHT_MARGIN
					- (ReadSettings.getInstance().isTwoPage ? 0 : boxRect.right);
		} else {
			x = 0 + viewWidth - barWidth - AppHelper.dipToPixels(2.8f)
					- LayoutConstants.RIGHT_MARGIN
					- (ReadSettings.getInstance().isTwoPage ? (boxRect.left + boxRect.right) : (boxRect.left + boxRect.right - boxRect.left));
		}

		// Centers the gauge vertically in the padded area, then moves it down by the top inset and
		// 2dp more.
		float y = pt + (viewHeight - pt - pb - barHeight) / 2f + tabHeight + AppHelper.dipToPixels(2f);
		float cssPxBorderWidth = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP,1);
		float cssPxHeight = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 4);

		// Every rect is moved left by w so the percentage fits right of the gauge; this first one
		// is a 1dp-wide, 4dp-tall nub centered on the right end.
		canvas.drawRect(x + barWidth - cssPxBorderWidth - w, y + (barHeight - cssPxHeight) / 2f,
				x + barWidth - cssPxBorderWidth + cssPxBorderWidth - w, y + (barHeight - cssPxHeight) / 2f + cssPxHeight, p);

		// Left, top, right and bottom borders follow, each 1dp thick, with the right border just
		// left of the nub.
		canvas.drawRect(x - w, y, x + cssPxBorderWidth - w, y + barHeight, p);

		canvas.drawRect(x - w, y, x + barWidth - cssPxBorderWidth - w, y + cssPxBorderWidth, p);

		canvas.drawRect(x + barWidth - cssPxBorderWidth * 2 - w, y, x + barWidth - cssPxBorderWidth * 2 + cssPxBorderWidth - w, y + barHeight, p);

		canvas.drawRect(x - w, y + barHeight - cssPxBorderWidth, x + barWidth - cssPxBorderWidth - w, y + barHeight - cssPxBorderWidth + cssPxBorderWidth, p);

		float mt = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
		float mb = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
		float ml = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 2.5f);
		float mr = AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.5f);

		float left = x + mt;
		float top = y + mt;
		// The fill starts 1.5dp inside the outline, spans barWidth minus 4dp scaled by progress
		// and is barHeight minus 3dp tall; e.g. 17dp at progress 0.5 fills 6.5dp.
		float right = left + (barWidth - mt - ml) * progress;
		float bottom = top + (barHeight - mb - mr);

		// The percentage starts 2dp right of the outline's right end, with its baseline 1dp below
		// the fill's bottom.
		canvas.drawText(text, x + barWidth - cssPxBorderWidth + cssPxBorderWidth - w + AppHelper.dipToPxInt(2), bottom + AppHelper.dipToPxInt(1), p);
		canvas.drawRect(left - w, top, right - w, bottom, p);

	}

	/**
	 * 在给定区域内居中绘制文本。
	 */
	public static void drawCenteredText(Canvas canvas, Paint p,
	                                    int viewWidth, int viewHeight,
	                                    Padding pd, String text, int tabHeight) {
		if (canvas == null || p == null) {
			return;
		}

		p.setTextAlign(Align.LEFT);

		int pl = 0, pt = 0, pr = 0, pb = 0;

		if (pd != null) {
			pl = pd.left;
		}

		if (pd != null) {
			pt = pd.top;
		}

		if (pd != null) {
			pr = pd.right;
		}

		if (pd != null) {
			pb = pd.bottom;
		}

		float w = p.measureText(text);

		// Centers the text between the side paddings, e.g. width 300, padding 20 each and text
		// width 100 give x = 20 + (300-40-100)/2 = 100; the baseline uses the title row's
		// ascent-centering plus tabHeight.
		float x = pl + (viewWidth - pl - pr - w) / 2f;
		float y = pt + (viewHeight - pt - pb - (-p.getFontMetrics().ascent)) / 2f + (-p.getFontMetrics().ascent) - p.getFontMetrics().leading + tabHeight;

		applyDimAlpha(p);
		canvas.drawText(text, x, y, p);
	}

	/**
	 * 绘制顶部居中文本。
	 */
	public static void drawTopText(Canvas canvas, Paint p,
	                               String text,
	                               boolean bAddOffset) {
		if (canvas == null || p == null) {
			return;
		}

		if (!PanelLayoutHelper.isScrollMode()) {
			return;
		}

		p.setColor(ReadSettings.getInstance().getTextColor());

		int viewWidth = canvas.getWidth();

		if (bAddOffset) {
			viewWidth = viewWidth - PageCurlHelper.subtractLeftOffset(PageCurlHelper.getBoxRect().left);
			if (ReadSettings.getInstance().isRightInset()) {
				viewWidth -= PageCurlHelper.getBoxRect().right;
			}
		}

		int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);

		Padding padding = PanelLayoutHelper.getDetailPadding();

		// drawCenteredText applies the same alpha again, which changes nothing further.
		applyDimAlpha(p);
		drawCenteredText(canvas, p, viewWidth, height,
				padding, text, getTopInset(canvas));
	}

	/**
	 * 在进度条左侧绘制图标。
	 */
	public static void drawBitmapInfo(Canvas canvas, Paint p,
	                                  float progress,
	                                  boolean bAddOffset,
	                                  boolean isNanghtMode) {

		if (canvas == null || p == null) {
			return;
		}

		if (!PanelLayoutHelper.isScrollMode()) {
			return;
		}

		p.setColor(ReadSettings.getInstance().getTextColor());

		int viewWidth = canvas.getWidth();

		if (bAddOffset) {
			viewWidth = viewWidth - PageCurlHelper.subtractLeftOffset(PageCurlHelper.getBoxRect().left);
			if (ReadSettings.getInstance().isRightInset()) {
				viewWidth -= PageCurlHelper.getBoxRect().right;
			}
		}

		int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);

		// getTopInset does not read its argument, so null yields the same offset the other entries
		// get.
		drawBitmapPart(canvas, p, viewWidth, height,
				progress, getTopInset(null), isNanghtMode);
	}

	/**
	 * 计算图标位置（位于进度文字之前）并绘制。
	 */
	public static void drawBitmapPart(Canvas canvas, Paint p,
	                                  int viewWidth, int viewHeight,
	                                  float progress, int tabHeight, boolean isNightMode) {
		if (canvas == null || p == null) {
			return;
		}

		Padding pd = PanelLayoutHelper.getDetailPadding();

		Bitmap bitmap = PageHeaderPainter.getInstance().getMessageIcon(isNightMode);
		// Nothing is drawn when no icon is available for the mode.
		if (bitmap == null)
			return;

		String text = new DecimalFormat("###0").format(progress * 100f) + "%";
		// w covers the percentage text, the 17dp gauge and its 2.8dp gap, so the icon's right edge
		// lands 10dp left of the gauge; these sizes must track the ones drawReadProgress passes.
		float w = p.measureText(text) + AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 17) + AppHelper.dipToPixels(2.8f);
		int pt = pd.top;
		int pb = pd.bottom;
		float width = bitmap.getWidth();
		Rect boxRect = PageCurlHelper.getBoxRect();
		float x = 0f;
		if (ReadSettings.getInstance().getReadMode() == 1) {
			x = 0 + viewWidth - w - width - AppHelper.dipToPixels(10f)
					- LayoutConstants.RIGHT_MARGIN
					- (ReadSettings.getInstance().isTwoPage ? 0 : boxRect.right);
		} else if (ReadSettings.getInstance().isTwoPage) {
			x = 0 + viewWidth - w - width - AppHelper.dipToPixels(10f)
					- LayoutConstants.RIGHT_MARGIN - (boxRect.left + boxRect.right);
		} else {
			x = 0 + viewWidth - w - width - AppHelper.dipToPixels(10f)
					- LayoutConstants.RIGHT_MARGIN - (boxRect.left + boxRect.right - boxRect.left);
		}
		float y = pt + (viewHeight - pt - pb) / 2f + tabHeight + AppHelper.dipToPixels(1.5f);
		// Lifts the icon by its height so its bottom sits 5dp below the row's center line.
		y = y - bitmap.getHeight() + AppHelper.dipToPxInt(5);

		canvas.drawBitmap(bitmap, x, y, p);
	}

	/**
	 * 绘制顶部说明文本（带文字 alpha）。
	 */
	public static void drawHeaderLine(Canvas canvas, Paint p,
	                                  int viewWidth, Padding pd,
	                                  String text, int tabHeight) {
		if (canvas == null || p == null) {
			return;
		}

		p.setTextAlign(Align.LEFT);

		int pl = 0, pt = 0, pb = 0;

		if (pd != null) {
			pl = pd.left;
		}

		if (pd != null) {
			pt = pd.top;
		}

		if (pd != null) {
			pb = pd.bottom;
		}

		float x = LayoutConstants.LEFT_MARGIN;

		// The viewWidth argument serves as the area height for vertical centering, and
		// drawHeaderText passes the header height in it; the text starts at LEFT_MARGIN, not at
		// the left padding.
		float y = pt + (viewWidth - pt - pb - (-p.getFontMetrics().ascent)) / 2f + (-p.getFontMetrics().ascent) - p.getFontMetrics().leading + tabHeight;

		applyDimAlpha(p);
		canvas.drawText(text, x, y, p);
	}

	public static void drawHeaderText(Canvas canvas, Paint p, String text) {
		if (canvas == null || p == null) {
			return;
		}

		if (!PanelLayoutHelper.isScrollMode()) {
			return;
		}

		p.setColor(ReadSettings.getInstance().getTextColor());

		int viewWidth = getHeaderHeight();
		Padding padding = PanelLayoutHelper.getDetailPadding();

		applyDimAlpha(p);
		drawHeaderLine(canvas, p, viewWidth, padding,
				text, getTopInset(canvas));
	}

	/**
	 * 获取顶部区域高度。
	 */
	public static final int getHeaderHeight() {
		// Full detail-row height when the header is shown, 2dp in scroll mode without it, and 0
		// otherwise.
		if (ReadSettings.getInstance().isHeaderShown()) {
			return (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
		} else if (ReadSettings.getInstance().getReadMode() == 1) {
			return AppHelper.dipToPxInt(2);
		} else {
			return 0;
		}
	}

	/**
	 * 获取顶部偏移。
	 */
	public static final int getTopInset(Canvas canvas) {
		// The offset comes from PageHeaderPainter's singleton; the canvas argument is not read.
		return PageHeaderPainter.getInstance().getBottomOffset();
	}

	/**
	 * 测量高度。
	 */
	public static int measureHeight(int size, Paint p, Padding pd,
	                                float textHeight) {
		if (p == null) {
			return 0;
		}

		int pt = 0, pb = 0;

		int mode = MeasureSpec.getMode(size);
		size = MeasureSpec.getSize(size);

		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}

		if (pd != null) {
			pt = pd.top;
		}

		if (pd != null) {
			pb = pd.bottom;
		}

		float r = p.getFontMetrics().bottom - p.getFontMetrics().top;
		// Takes the larger of textHeight and the font height, e.g. textHeight 30 with font height
		// 27.6 and padding 10 and 0 gives 40.
		int h = pt + pb + (int) (((textHeight > r) ? textHeight : r) + 0.5f);

		if (mode == MeasureSpec.AT_MOST) {
			return Math.min(h, size);
		}

		return h;
	}

	/**
	 * 应用统一 alpha（半透明）。
	 */
	public static void applyDimAlpha(Paint p) {
		// 125 of 255 is about half opacity; it stays on the paint until its next setColor.
		p.setAlpha(125);
	}
}
