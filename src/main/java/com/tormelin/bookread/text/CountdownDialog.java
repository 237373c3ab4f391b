/*
 * A self-closing countdown dialog whose single TextView is built in code. onCreate creates the
 * view, and onStart then schedules the ticker on it. The ticker reschedules itself every 1000 ms
 * while the dialog is started, and onStop removes it.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.widgets.DrawableUtil;

/**
 * Tells how long the reader must wait before the next ad of the reading task: "mm:ss" counting
 * down each second; the dialog closes itself at zero or on a tap outside.
 */
public class CountdownDialog extends Dialog {
    private int secondsLeft;
    private TextView textView;
    /**
     * Each run decrements first. With 3 seconds the text shows 00:03, then 00:02, then 00:01, and
     * the third run reaches 0 and dismisses, about 3 s after onStart.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                dismiss();
                return;
            }
            updateText();
            textView.postDelayed(this, 1000);
        }
    };

    public CountdownDialog(Activity activity, int seconds) {
        super(activity);
        // Negative input is clamped to 0, so onStart dismisses at once.
        this.secondsLeft = Math.max(0, seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(getContext());
        int padding = DimenUtil.dp(20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(16);
        textView.setBackground(DrawableUtil.roundRect(getContext(), Color.WHITE, DimenUtil.dp(12)));
        setContentView(textView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        updateText();
    }

    private void updateText() {
        // For example, 125 seconds gives "02:05". Locale.US keeps ASCII digits whatever the device
        // locale is.
        String time = String.format(java.util.Locale.US, "%02d:%02d", secondsLeft / 60, secondsLeft % 60);
        textView.setText(getContext().getString(R.string.read_task_countdown, time));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (secondsLeft <= 0) {
            dismiss();
            return;
        }
        // Removing the ticker first keeps a restart after onStop from leaving two tickers, which
        // would count down twice per second.
        textView.removeCallbacks(ticker);
        textView.postDelayed(ticker, 1000);
    }

    @Override
    protected void onStop() {
        // textView is null if the dialog is stopped before onCreate ran.
        if (textView != null) {
            textView.removeCallbacks(ticker);
        }
        super.onStop();
    }
}
