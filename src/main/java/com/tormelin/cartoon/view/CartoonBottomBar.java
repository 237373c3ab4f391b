/*
 * Status bar of the comic reader: the chapter name takes the spare width, with the chapter number
 * and a clock after it. The clock is a self-posting Runnable on the main thread that runs between
 * resume() and pause(); the screen has to call pause() when it leaves or the clock keeps updating.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The comic readers' status line at the bottom of the page: chapter name, "chapter n/count" and
 * the clock, which runs only while the screen is resumed.
 */
public class CartoonBottomBar extends LinearLayout {
    /**
     * The clock shows only hours and minutes, so updating every 30 seconds leaves it at most 30
     * seconds late.
     */
    private static final long CLOCK_STEP = 30 * 1000L;

    private final TextView chapterName;
    private final TextView chapterNum;
    private final TextView clock;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sets the time and then posts itself again, so one chain keeps running until removeCallbacks
     * stops it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            clock.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
            handler.postDelayed(this, CLOCK_STEP);
        }
    };

    public CartoonBottomBar(Context context) {
        this(context, null);
    }

    public CartoonBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        chapterName = text(context, R.id.cartoon_bottom_chapter);
        // Zero width with weight 1 gives the name all the width left over, so the number and clock
        // keep their full size.
        addView(chapterName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        chapterNum = text(context, R.id.cartoon_bottom_num);
        addView(chapterNum);
        clock = text(context, R.id.cartoon_bottom_time);
        addView(clock);
    }

    private static TextView text(Context context, int id) {
        TextView t = new TextView(context);
        t.setId(id);
        t.setTextColor(Color.WHITE);
        t.setSingleLine(true);
        // The padding is in pixels, not dp.
        t.setPadding(8, 0, 8, 0);
        return t;
    }

    public void setChapterName(String name) {
        chapterName.setText(name == null ? "" : name);
    }

    /** "order/count", order counted from 1. */
    public void setCurrentChapterNum(int order, int count) {
        chapterNum.setText(order + "/" + count);
    }

    public void resume() {
        // Removing first keeps a second resume from starting a second chain; the direct run shows
        // the time at once instead of 30 seconds later.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void pause() {
        // Without this the chain keeps posting every 30 seconds after the screen is paused.
        handler.removeCallbacks(tick);
    }
}
