/*
 * Draws the chapter-title row in scroll mode and measures a text row's height. drawTitle and
 * drawChapterTitle work out the width and row height, shorten the title with truncateTitle and
 * hand it to drawTitleText, which places the baseline and, given a divider paint, draws rules
 * beside the title. drawChapterTitle resets the paint's color from settings and drawTitleText dims
 * its alpha, so the caller's paint is left changed.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View.MeasureSpec;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

public class TextLinePainter {
	private TextLinePainter() {
	}

	/**
	 * Returns the text unchanged if it is narrower than the width left after side padding;
	 * otherwise returns the last prefix plus "..." that stays narrower. Example: if the
	 * 5-character prefix plus "..." first reaches the width, the 4-character prefix plus "..."
	 * comes back; if no candidate reaches it, the full text does.
	 */
	public static String truncateTitle(Paint p, int viewWidth, Padding pd, String txt) {
		if (p == null || TextUtils.isEmpty(txt))
			return txt;
		int pl = pd != null ? pd.left : 0;
		int pr = pd != null ? pd.right : 0;
		float w = viewWidth - pl - pr;
		float txtWidth = p.measureText(txt);
		if (txtWidth < w) {
			return txt;
		}

		int charCoun = txt.length();
		for (int i = 0; i < charCoun; i++) {
			String newText = txt.substring(0, i) + "...";
			if (p.measureText(newText) >= w) {
				// At i = 0 there is no shorter prefix, so the loop moves on and the next index
				// returns "..." alone.
				if (i - 1 >= 0) {
					newText = txt.substring(0, i - 1) + "...";
					return newText;
				}
			}
		}

		return txt;
	}

	/**
	 * 实际绘制标题文本到 Canvas。
	 */
	public static void drawTitleText(Canvas canvas, Paint p,
	                                 int viewWidth, int viewHeight,
	                                 Padding pd, String text,
	                                 Paint dimPaint) {
		if (canvas == null || p == null) {
			return;
		}

		if (TextUtils.isEmpty(text)) {
			return;
		}

		applyDimAlpha(p);

		final int pt = pd != null ? pd.top : 0;
		final int pb = pd != null ? pd.bottom : 0;

		final Paint.FontMetrics fontMetrics = p.getFontMetrics();

		// 基线：在去掉上下内边距后的区域内垂直居中，再加上纵向偏移
		float ascent = -fontMetrics.ascent;
		// The second layout size is a vertical offset for the baseline; without a divider paint it
		// is integer-halved.
		int[] layoutSizes = LayoutConstants.getLayoutSizes();
		int fontOffsetY = layoutSizes[1];
		if (dimPaint == null) {
			fontOffsetY /= 2;
		}

		// Example: height 60, top padding 10, bottom 0, ascent 20, leading 0, offset 4 gives
		// (60-10-0-20)/2+20-0+10+4 = 49.
		float y = (viewHeight - pt - pb - ascent) / 2f
				+ ascent - fontMetrics.leading + pt + fontOffsetY;

		String currText = text;

		float x = LayoutConstants.LEFT_MARGIN;

		if (dimPaint == null) {
			canvas.drawText(text, x, y, p);
		} else {
			Rect boxRect = PageCurlHelper.getBoxRect();
			// The title starts 40dp past the left margin, leaving room for a leading rule that
			// ends 2dp before it; y - ascent/2 puts the rules near glyph mid-height.
			x = LayoutConstants.LEFT_MARGIN + AppHelper.dipToPixels(40f);

			canvas.drawLine(LayoutConstants.LEFT_MARGIN, y - ascent / 2, x - AppHelper.dipToPixels(2f), y - ascent / 2, dimPaint);

			// If the title fits, a rule starts 2dp after it; if not and it has over 20 characters,
			// it is cut to 17 plus "..." and the rule follows that; otherwise it is drawn whole
			// with no trailing rule.
			if (ReadSettings.getInstance().isTwoPage) {
				if (ReadSettings.getInstance().getReadMode() == 1) {
					if ((x + p.measureText(text) + LayoutConstants.RIGHT_MARGIN + boxRect.left + boxRect.right) < viewWidth) {
						canvas.drawLine(x + p.measureText(text) + AppHelper.dipToPixels(2f), y - ascent / 2, viewWidth - LayoutConstants.RIGHT_MARGIN, y - ascent / 2, dimPaint);
					} else if (text.length() > 20) {
						currText = text.substring(0, 17) + "...";
						canvas.drawLine(x + p.measureText(currText) + AppHelper.dipToPixels(2f), y - ascent / 2, viewWidth - LayoutConstants.RIGHT_MARGIN - boxRect.left - boxRect.right, y - ascent / 2, dimPaint);
					}
				} else {
					if ((x + p.measureText(text) + LayoutConstants.RIGHT_MARGIN + boxRect.left + boxRect.right) < viewWidth) {
						canvas.drawLine(x + p.measureText(text) + AppHelper.dipToPixels(2f), y - ascent / 2, viewWidth - LayoutConstants.RIGHT_MARGIN - boxRect.left - boxRect.right, y - ascent / 2, dimPaint);
					} else if (text.length() > 20) {
						currText = text.substring(0, 17) + "...";
						canvas.drawLine(x + p.measureText(currText) + AppHelper.dipToPixels(2f), y - ascent / 2, viewWidth - LayoutConstants.RIGHT_MARGIN - boxRect.left - boxRect.right, y - ascent / 2, dimPaint);
					}
				}
			} else {
				// Single page: the rule's right end reduces to viewWidth - RIGHT_MARGIN -
				// boxRect.right.
				if ((x + p.measureText(text) + LayoutConstants.RIGHT_MARGIN + boxRect.left) < viewWidth) {
					canvas.drawLine(x + p.measureText(text) + AppHelper.dipToPixels(2f), y - ascent / 2, viewWidth - LayoutConstants.RIGHT_MARGIN - boxRect.left - (boxRect.right - boxRect.left), y - ascent / 2, dimPaint);
				} else if (text.length() > 20) {
					currText = text.substring(0, 17) + "...";
					canvas.drawLine(x + p.measureText(currText) + AppHelper.dipToPixels(2f), y - ascent / 2, viewWidth - LayoutConstants.RIGHT_MARGIN - boxRect.left - (boxRect.right - boxRect.left), y - ascent / 2, dimPaint);
				}
			}
			canvas.drawText(currText, x, y, p);
		}
	}

	public static void drawTitle(Canvas canvas, Paint p,
	                             String text, Paint dimPaint) {
		drawChapterTitle(canvas, p, text, dimPaint, false);
	}

	public static void drawChapterTitle(Canvas canvas,
	                                    Paint p,
	                                    String text,
	                                    Paint dimPaint,
	                                    boolean bAddOffset) {
		if (canvas == null || p == null) {
			return;
		}

		if (!PanelLayoutHelper.isScrollMode()) {
			return;
		}

		// setColor also resets alpha, undoing the dimming a previous draw left on this paint.
		p.setColor(ReadSettings.getInstance().getTextColor());

		int viewWidth = canvas.getWidth();

		// Shrinks the width by the adjusted left box offset and, with the right inset setting on,
		// by the box's right offset, so truncation and rules use the narrower width.
		if (bAddOffset) {
			viewWidth = viewWidth
					- PageCurlHelper.subtractLeftOffset(PageCurlHelper
					.getBoxRect().left);
			if (ReadSettings.getInstance().isRightInset()) {
				viewWidth -= PageCurlHelper.getBoxRect().right;
			}
		}

		int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);

		Padding padding = PanelLayoutHelper.getChapterNamePadding();

		drawTitleText(canvas, p, viewWidth, height, padding,
				truncateTitle(p, viewWidth, padding, text), dimPaint);
	}

	/**
	 * EXACTLY returns the given size; otherwise the height is top and bottom padding plus the
	 * rounded font height, capped under AT_MOST. Example: padding 10 and 0 with font height 27.6
	 * gives 38, or 30 under AT_MOST 30.
	 */
	public static int measureHeight(int size, Paint p, Padding pd) {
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
		int h = pt + pb + (int) (r + 0.5f);

		if (mode == MeasureSpec.AT_MOST) {
			return Math.min(h, size);
		}

		return h;
	}

	private static void applyDimAlpha(Paint p) {
			p.setAlpha(125);
	}
}
