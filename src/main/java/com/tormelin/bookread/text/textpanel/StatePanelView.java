/*
 * Draws a status line: the title (chapter name, or book name while the chapter name is empty) at
 * the left, the percent at the right, and a one-pixel divider along the bottom edge. Colours are
 * read from ReadSettings when the view is built and padding from LayoutConstants, so
 * LayoutConstants.update must have run before construction for the margins and top inset to match
 * the page.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.setting.ReadSettings;

/**
 * The thin status line over the text: the chapter name on the left, the reading percent on the
 * right, and a divider line under them.
 */
public class StatePanelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private String bookName;
    private String chapterName;
    /** Reading progress in the book, 0..1. */
    private float percent;

    public StatePanelView(Context context) {
        this(context, null);
    }

    public StatePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(ReadSettings.getInstance().getTextColor());
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(ReadSettings.getInstance().getTextColor());
        linePaint.setStrokeWidth(1);
        int gap = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        // The top padding is the status bar inset (0 in full screen) plus a 4dp gap, so the text
        // sits below the status bar; the bottom padding is the gap alone.
        setPadding(LayoutConstants.LEFT_MARGIN, LayoutConstants.getInsets()[1] + gap, LayoutConstants.RIGHT_MARGIN, gap);
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
        invalidate();
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
        invalidate();
    }

    /** The text shown as title: the chapter name, or the book name while no chapter is known. */
    public String getTitleText() {
        return TextUtils.isEmpty(chapterName) ? bookName : chapterName;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setLinePaintColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int h = (int) (fm.descent - fm.ascent + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Ascent is negative, so the text's top touches the top padding.
        float baseline = getPaddingTop() - textPaint.getFontMetrics().ascent;
        String percentText = String.format(java.util.Locale.US, "%.1f%%", percent * 100);
        float percentWidth = textPaint.measureText(percentText);
        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            // The title gets the padded width minus the percent text and one text size of space:
            // 300px between paddings, a 40px percent and 12px text leave 248px; a narrow view can
            // make this negative, hence the clamp to 0 below.
            float room = w - getPaddingLeft() - getPaddingRight() - percentWidth - textPaint.getTextSize();
            // ellipsize takes a TextPaint, so a copy of textPaint is made; an overlong title is
            // cut with a trailing ellipsis.
            CharSequence shown = TextUtils.ellipsize(title, new android.text.TextPaint(textPaint), Math.max(0, room),
                    TextUtils.TruncateAt.END);
            canvas.drawText(shown.toString(), getPaddingLeft(), baseline, textPaint);
        }
        canvas.drawText(percentText, w - getPaddingRight() - percentWidth, baseline, textPaint);
        // height minus 1 is the last pixel row inside the view, where the one-pixel stroke set in
        // the constructor stays visible.
        float y = getHeight() - 1;
        canvas.drawLine(getPaddingLeft(), y, w - getPaddingRight(), y, linePaint);
    }
}
