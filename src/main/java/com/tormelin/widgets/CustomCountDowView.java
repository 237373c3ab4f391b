/*
 * Shows a countdown as day, hour, minute and second boxes inside an inflated layout, and refreshes
 * them once per interval until a stored end time passes. The constructor reads styled attributes
 * into fields, and onFinishInflate then looks up the child text views, builds the box backgrounds
 * and applies those fields, so the attributes must be read before that method runs. startCountdown
 * stores the end time in endTimeMillis and calls tick, which redraws the texts and re-posts
 * tickRunnable on this view. onVisibilityChanged stops that posting when the view is hidden and
 * calls tick again when it is shown. A value of -1 in endTimeMillis marks that no countdown is
 * running, and finishing resets it to that.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.mainutil.tutil.DimenUtil;

public class CustomCountDowView extends LinearLayout {
    TextView dayText;
    TextView hourText;
    TextView minuteText;
    TextView secondText;
    //天，分，秒时间后的位置
    TextView dayWordText;
    TextView minuteWordText;
    TextView secondWordText;

    /**
     * Holds the day, hour, minute and second boxes in that order; the style setters loop over it,
     * so it stays null until onFinishInflate fills it.
     */
    public TextView[] timeTexts;
    /**
     * Unit labels for day, minute and second only; setWordTextSize later gives the day label a
     * larger size than the rest.
     */
    public TextView[] wordTexts;
    private CountdownView.OnCountdownListener listener;

    /**
     * Wall-clock time in milliseconds at which the countdown ends, or -1 when none is running;
     * tick and updateTimeTexts both measure the remaining time against it.
     */
    private volatile long endTimeMillis = -1;
    /**
     * Delay between ticks; setOnCountdownListener never lets it drop below 1000.
     */
    private int intervalMillis = 1000;
    //background
    private int backgroundColor;
    private float cornerRadius;
    private float strokeWidth;
    private int strokeColor;
    private GradientDrawable timeBgDrawable;
    private GradientDrawable dayBgDrawable;
    //width,height
    private float timeBoxHeight;
    private float timeBoxWidth;
    //style
    private int textStyle;
    //时间字体颜色
    private int timeTextColor;
    private float txtTextSize;
    //时间单位（天，时，分，秒）字体颜色
    private int wordTextColor;
    private float wordTextSize;
    private int suffixTextColor;

    Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            tick();
        }
    };

    /**
     * Used for the day count, which has no padding, while twoDigitFormat pads hours, minutes and
     * seconds to two digits, so 5 becomes "05".
     */
    private String timeFormat = "%d";
    private String twoDigitFormat = "%02d";

    public CustomCountDowView(@NonNull Context context) {
        this(context, null);
        // A view built in code is not inflated from XML, so onFinishInflate is called here to look
        // up the children and apply the styles.
        onFinishInflate();
    }

    public CustomCountDowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCountDowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr, 0);
    }

    public CustomCountDowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSuffixTextColor(int color) {

    }

    private void finishCountdown() {
        // Clearing the end time first makes any later tick or visibility change return at once
        // instead of finishing again.
        endTimeMillis = -1;

        CountdownView.OnFinishListener listener = this.listener;
        if (listener != null)
            listener.onFinish(this);
    }

    private GradientDrawable createTimeBoxDrawable() {
        GradientDrawable bgDrawable = DrawableUtil.createRoundedDrawable(getContext(), backgroundColor, (int) cornerRadius);
        // The stroke is added only when both a positive width and a non-zero color are set; with
        // the default width of 0 the box gets fill and corners only.
        if (strokeWidth > 0 && strokeColor != 0) {
            bgDrawable.setStroke((int) strokeWidth, strokeColor);
        }
        return bgDrawable;
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout is inflated before the attributes are read because the default word text size
        // is taken from the word_minute view inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_count_down, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCountDowView);

        // Attributes are read by raw index, so each number has to match that attribute's position
        // in the CustomCountDowView styleable array.
        suffixTextColor = typedArray.getColor(28, Color.BLACK);

        txtTextSize = typedArray.getDimension(39, DimenUtil.dpToPx(context, 33f));
        backgroundColor = typedArray.getColor(31, 0xFF444444);
        cornerRadius = typedArray.getDimension(34, 0);
        timeTextColor = typedArray.getColor(38, Color.BLACK);
        wordTextColor = typedArray.getColor(40, Color.BLACK);
        wordTextSize = typedArray.getDimension(41, ((TextView) findViewById(R.id.word_minute)).getTextSize());
        timeBoxHeight = typedArray.getDimension(35, 0);
        strokeWidth = typedArray.getDimension(37, 0);
        strokeColor = typedArray.getColor(36, Color.BLACK);

        // Boxes are square: the width follows the height, and only setTimeBgWidth changes it
        // afterwards.
        timeBoxWidth = timeBoxHeight;
        textStyle = typedArray.getInt(30, 0);

        typedArray.recycle();
    }

    private void applyTextStyle(int textStyle) {
        for (TextView textView : timeTexts) {
            // A null family means the style value is applied to the default typeface; a style of 0
            // gives plain text.
            textView.setTypeface(null, textStyle);
        }
        for (TextView textView : wordTexts) {
            textView.setTypeface(null, textStyle);
        }
    }

    private void applyTimeBoxStyle() {
        // The null check lets setTimeBgWidth call this before onFinishInflate has filled
        // timeTexts.
        if (timeTexts != null) {
            for (TextView textView : timeTexts) {
                if (textView != null) {
                    //设置背景
                    textView.setBackground(timeBgDrawable);
                    //设置宽高
                    textView.getLayoutParams().height = (int) timeBoxHeight;
                    textView.getLayoutParams().width = (int) timeBoxWidth;
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dayText = findViewById(R.id.txt_day);
        hourText = findViewById(R.id.txt_hour);
        minuteText = findViewById(R.id.txt_minute);
        secondText = findViewById(R.id.txt_second);
        timeTexts = new TextView[]{dayText, hourText, minuteText, secondText};

        dayWordText = findViewById(R.id.word_day);
        minuteWordText = findViewById(R.id.word_minute);
        secondWordText = findViewById(R.id.word_second);
        wordTexts = new TextView[]{dayWordText, minuteWordText, secondWordText};

        //---------------------设置添加时间盒子背景-------------开始-------------------------------------
        timeBgDrawable = createTimeBoxDrawable();
        // A second drawable is built for the day box. applyTimeBoxStyle first gives every box, day
        // included, the shared one, and the next line then replaces the day box's background, so
        // these steps must stay in this order.
        dayBgDrawable = createTimeBoxDrawable();
        applyTimeBoxStyle();
        dayText.setBackground(dayBgDrawable);
        //---------------------设置添加时间盒子背景-------------结束-------------------------------------

        setSuffixTextColor(suffixTextColor);
        setTimeTextColor(timeTextColor);
        setTxtTextSize(txtTextSize);
        setWordTextSize(wordTextSize);
        setWordTextColor(wordTextColor);
        applyTextStyle(textStyle);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Showing the view resumes from the stored end time; because tick measures against the
        // wall clock, time spent hidden still counts down.
        if (visibility == VISIBLE) {
            tick();
        } else {
            // Hiding only removes the pending tick; endTimeMillis is kept so the countdown can
            // resume.
            stopCountdown();
        }
    }

    void tick() {
        // -1 means no countdown was started or the last one has finished.
        if (endTimeMillis == -1)
            return;

        long finishedTimeMs = System.currentTimeMillis();
        long leftTimeMs = endTimeMillis - finishedTimeMs;

        if (leftTimeMs <= 0) {
            finishCountdown();
        } else {
            // Removing any pending runnable first keeps a single tick chain, even when tick is
            // called from both startCountdown and onVisibilityChanged.
            removeCallbacks(tickRunnable);
            // The listener receives the time left after the coming interval. With 1500 ms left and
            // a 1000 ms interval it gets 500 and another tick is posted; with 800 ms left the
            // value falls to -200 and the countdown finishes right after the texts are drawn.
            leftTimeMs -= intervalMillis;
            updateTimeTexts();

            if (leftTimeMs <= 0) {
                finishCountdown();
            } else {
                CountdownView.OnTickListener listener = this.listener;
                if (listener != null)
                    listener.onTick(this, leftTimeMs);
                postDelayed(tickRunnable, intervalMillis);
            }
        }
    }

    public void setDayWordTxtColor(int color) {
        if (dayWordText != null) {
            // A color of 0 selects the unit color read from the attributes.
            dayWordText.setTextColor(color == 0 ? this.wordTextColor : color);
        }
    }

    /// <summary>
    /// 启动倒计时
    /// </summary>
    /// <param name="leftTimeMs">剩余时间</param>
    public void startCountdown(long leftTimeMs) {
        // Converts the duration into an absolute end time; if the view is hidden, the first tick
        // waits for onVisibilityChanged.
        this.endTimeMillis = System.currentTimeMillis() + leftTimeMs;
        if (getVisibility() == View.VISIBLE)
            tick();
    }

    /// <summary>
    /// 停止倒计时
    /// </summary>
    public void stopCountdown() {
        if (tickRunnable != null)
            removeCallbacks(tickRunnable);
    }

    public void setOnCountdownListener(int intervalMillis, CountdownView.OnCountdownListener<CustomCountDowView> listener) {
        // Values under one second are raised to it, so 500 becomes 1000.
        intervalMillis = Math.max(1000, intervalMillis);
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    private void updateTimeTexts() {
        // Whole seconds are truncated from the remaining milliseconds; 90061 seconds yields 1 day,
        // 1 hour, 1 minute and 1 second.
        long seconds = (endTimeMillis - System.currentTimeMillis()) / 1000;
        int second = (int) (seconds % 60); // 秒
        int minute = (int) ((seconds / 60) % 60); // 分
        int hour = (int) ((seconds / 3600) % 24);  // 时
        // Days are capped at 999, so the day box never needs more than three digits.
        int day = Math.min(999, (int) (seconds / 24 / 3600));// 天
        //是否显示天
        boolean isShowDay = (day > 0);
        dayText.setVisibility(isShowDay ? View.VISIBLE : View.GONE);
        dayWordText.setVisibility(isShowDay ? View.VISIBLE : View.GONE);

        if (isShowDay) {
            dayText.setText(String.format(timeFormat, day));

            //动态改变长度
            int len = 2;
            if (day > 99) {
                len = 3;
            }
            ViewGroup.LayoutParams title_params = dayText.getLayoutParams();
            int widthNew = dayText.getWidth();
            int width = (int) Math.max(timeBoxWidth, timeBoxWidth / 2 * len);
            // Comparing against the current width means the layout params are reset only when the
            // size actually changes.
            if (widthNew != width) {
                title_params.width = width;
                dayText.invalidate();
                dayText.setLayoutParams(title_params);
            }
        }
        hourText.setText(String.format(twoDigitFormat, hour));
        minuteText.setText(String.format(twoDigitFormat, minute));
        secondText.setText(String.format(twoDigitFormat, second));
    }

    public void setTimeBgColor(int color) {
        // Both drawables are recolored because the day box uses its own instance while the other
        // boxes share timeBgDrawable.
        timeBgDrawable.setColor(color);
        dayBgDrawable.setColor(color);
        timeBgDrawable.invalidateSelf();
        dayBgDrawable.invalidateSelf();
    }

    public void setTimeBgWidth(int width) {
        this.timeBoxWidth = width;
        // Reapplying the box style resets the day box to the shared background, so the day
        // drawable is set back afterwards.
        applyTimeBoxStyle();
        if (dayText != null)
            dayText.setBackground(dayBgDrawable);
    }

    public void setTimeTextColor(int color) {
        for (TextView textView : timeTexts) {
            textView.setTextColor(color);
        }
    }

    public void setTxtTextSize(float txtTextSize) {
        for (TextView textView : timeTexts) {
            // The size is taken in pixels, matching the dimension read from the attributes.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTextSize);
        }
    }

    public void setWordTextColor(int color) {
        for (TextView textView : wordTexts) {
            textView.setTextColor(color);
        }
    }

    public void setWordTextSize(float wSize) {
        for (TextView textView : wordTexts) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wSize);
        }
        // Overrides the loop's value for the day label, making it 1.2 times larger, so 10 px
        // becomes 12 px.
        dayWordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wSize * 1.2f);
    }

}
