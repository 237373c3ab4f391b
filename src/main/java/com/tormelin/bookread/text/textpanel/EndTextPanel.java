package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.tormelin.setting.ReadSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The first paragraphs of a chapter shown under the end-of-book recommendation: the chapter
 * title, then each paragraph indented, in the reader's text colour and size.
 */
public class EndTextPanel extends View {

	private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private String chapterTitle;
	private List<String> paragraphs = new ArrayList<String>();
	private StaticLayout titleLayout;
	private StaticLayout bodyLayout;
	private int laidOutWidth = -1;

	public EndTextPanel(Context context) {
		super(context);
	}

	/** From a layout (the store's h7 row shows the book's text in one). */
	public EndTextPanel(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupPaint() {
		paint.setColor(ReadSettings.getInstance().getTextColor());
		titlePaint.setColor(ReadSettings.getInstance().getTextColor());
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void setupLayout() {
		laidOutWidth = -1;
	}

	/** The text size in dip. */
	public void setTextsize(int sizeDip) {
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(sizeDip * density);
		titlePaint.setTextSize((sizeDip + 4) * density);
		laidOutWidth = -1;
	}

	public void setChapterTitle(String title) {
		chapterTitle = title;
		laidOutWidth = -1;
	}

	public void setParagraphData(ArrayList<String> data) {
		paragraphs = data == null ? new ArrayList<String>() : data;
		laidOutWidth = -1;
	}

	public boolean hasContent() {
		return !paragraphs.isEmpty();
	}

	private void layoutFor(int width) {
		int w = Math.max(1, width - getPaddingLeft() - getPaddingRight());
		if (w == laidOutWidth) {
			return;
		}
		laidOutWidth = w;
		StringBuilder body = new StringBuilder();
		for (String p : paragraphs) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append("\u3000\u3000").append(p.trim());
		}
		titleLayout = chapterTitle == null || chapterTitle.length() == 0 ? null
				: new StaticLayout(chapterTitle, titlePaint, w, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		bodyLayout = new StaticLayout(body, paint, w, Layout.Alignment.ALIGN_NORMAL, 1.4f, 0f, false);
	}

	/** The height the panel needs at a width. */
	public int measureHeight(int width) {
		layoutFor(width);
		int h = getPaddingTop() + getPaddingBottom() + bodyLayout.getHeight();
		if (titleLayout != null) {
			h += titleLayout.getHeight() + (int) paint.getTextSize();
		}
		return h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, measureHeight(width));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		layoutFor(getWidth());
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		if (titleLayout != null) {
			titleLayout.draw(canvas);
			canvas.translate(0, titleLayout.getHeight() + paint.getTextSize());
		}
		bodyLayout.draw(canvas);
		canvas.restore();
	}

	/** Drops the title and paragraphs shown, e.g. before a recycled view is bound again. */
	public void reset() {
		chapterTitle = null;
		paragraphs = new ArrayList<String>();
		laidOutWidth = -1;
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		titlePaint.setColor(color);
		invalidate();
	}

	/** The text size in px; the title is drawn 4dp larger. */
	public void setTextSize(int sizePx) {
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(sizePx);
		titlePaint.setTextSize(sizePx + 4 * density);
		laidOutWidth = -1;
		requestLayout();
		invalidate();
	}
}
