/*
 * Draws a one-line status strip with one paint: the time at the left padding followed by a battery
 * gauge, the page number centred across the full width, and the percent flush with the right
 * padding. The setters clamp battery and percent into 0..1 and invalidate. The time text changes
 * only in the constructor and in setToNow, so a caller must call setToNow to keep the clock
 * current.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The status banner under the page: the time and a battery gauge on the left, the page number in
 * the chapter in the middle and the reading percent on the right.
 */
public class StateBannerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF gauge = new RectF();
    /**
     * The "HH:mm" pattern gives a 24-hour clock, e.g. 09:05, in the device's default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /** Battery level, 0..1. */
    private float battery;
    /** Page number in the chapter, from 0. */
    private int chapterIndex;
    /** Reading progress in the book, 0..1. */
    private float percent;
    private String timeText;

    public StateBannerView(Context context) {
        this(context, null);
    }

    public StateBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp, scaled by the user's font scale, so the banner follows the system text size until
        // setTextSize overrides it.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        timeText = timeFormat.format(new Date());
    }

    public float getBattery() {
        return battery;
    }

    public void setBattery(float battery) {
        this.battery = Math.max(0f, Math.min(1f, battery));
        invalidate();
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        invalidate();
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /** Shows the current time. */
    public void setToNow() {
        timeText = timeFormat.format(new Date());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One text line (descent minus ascent) plus vertical padding and 2px of slack; resolveSize
        // lets an exact or at-most spec override this height, while the width is taken from the
        // spec as it is.
        int h = (int) (fm.descent - fm.ascent + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting it puts the tallest glyph right under the top
        // padding.
        float baseline = getPaddingTop() - fm.ascent;
        float x = getPaddingLeft();
        canvas.drawText(timeText, x, baseline, paint);
        // Half a text size of space separates the clock from the gauge.
        x += paint.measureText(timeText) + paint.getTextSize() / 2;

        // battery gauge: outline, level and the knob
        float gh = paint.getTextSize() * 0.6f;
        // The gauge is 0.6 text sizes high and twice that wide, its bottom on the baseline; at
        // 20px text it is a 12 by 24 box.
        float gw = gh * 2;
        float top = baseline - gh;
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        gauge.set(x, top, x + gw, top + gh);
        canvas.drawRect(gauge, paint);
        paint.setStyle(Paint.Style.FILL);
        float inset = gh / 6;
        // The fill is inset by gh/6 on every side and its width scales with battery: with gh 12
        // the inset is 2, so battery 0.5 fills 10 of the 20 inner pixels.
        gauge.set(x + inset, top + inset, x + inset + (gw - 2 * inset) * battery, top + gh - inset);
        canvas.drawRect(gauge, paint);
        // The knob is one inset wide, on the middle third of the gauge's right edge.
        gauge.set(x + gw, top + gh / 3, x + gw + inset, top + gh * 2 / 3);
        canvas.drawRect(gauge, paint);
        // Text drawn after the gauge uses the style the paint had before.
        paint.setStyle(oldStyle);

        // chapterIndex counts from 0, so the first page shows as 1.
        String page = String.valueOf(chapterIndex + 1);
        canvas.drawText(page, (w - paint.measureText(page)) / 2, baseline, paint);

        // Locale.US keeps a dot as the decimal point; percent 0.1234 shows as "12.3%".
        String percentText = String.format(Locale.US, "%.1f%%", percent * 100);
        canvas.drawText(percentText, w - getPaddingRight() - paint.measureText(percentText), baseline, paint);
    }
}
