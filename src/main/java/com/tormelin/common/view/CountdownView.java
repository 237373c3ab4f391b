/*
 * Shows the time left as HH:MM:SS and drives it with an Android CountDownTimer that ticks once a
 * second. Each tick rewrites the text and passes the remaining milliseconds to the
 * CountdownListener. The end is reported to the CountdownListener under three method names, then
 * to the OnCountdownEndListener. At most one timer is kept: starting again cancels the previous
 * one, and detaching the view stops it without reporting an end.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as "HH:MM:SS" and counts it down each second, telling its listeners on
 * every tick and at the end.
 */
public class CountdownView extends AppCompatTextView {

	public interface OnTickListener<T> {
		void onTick(T view, long remainMillis);
	}

	public interface OnFinishListener<T> {
		void onFinish(T view);
	}

	public interface OnCountdownListener<T> extends OnTickListener<T>, OnFinishListener<T> {
	}

	public interface Listener<T> extends OnCountdownListener<T> {
	}

	public interface OnCountdownEndListener<T> {
		void onEnd(T view);
	}

	/** Each screen hears the events it overrides; the end is told under all its names. */
	public interface CountdownListener {
		default void onTick(View view, long remainMillis) {
		}

		default void onFinish(View view) {
		}

		default void onCountdownFinish(View view) {
		}

		default void onCountdownEnd(View view) {
		}
	}

	/**
	 * Overrides onCountdownEnd with an empty body, so the instance ignores every event until a
	 * subclass overrides one.
	 */
	public static class SimpleCountdownListener implements CountdownListener {
		@Override
		public void onCountdownEnd(View view) {
		}
	}

	private CountDownTimer timer;
	private CountdownListener countdownListener;
	private OnCountdownEndListener<CountdownView> endListener;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnCountdownListener(CountdownListener listener) {
		this.countdownListener = listener;
	}

	public void setOnCountdownEndListener(OnCountdownEndListener<CountdownView> listener) {
		this.endListener = listener;
	}

	public void start(long millis) {
		startCountdown(millis);
	}

	/** Counts down from the given time; an earlier countdown is dropped. */
	public void startCountdown(long millis) {
		// The cancelled timer's onFinish never fires, so a restart does not report the earlier
		// countdown's end.
		stopCountdown();
		show(millis);
		// A zero or negative time shows 00:00:00 and ends at once, without creating a timer.
		if (millis <= 0) {
			onEnd();
			return;
		}
		// Example: 3500 ms shows 00:00:03 immediately through the show call above, then ticks
		// roughly once a second.
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				show(millisUntilFinished);
				if (countdownListener != null) {
					countdownListener.onTick(CountdownView.this, millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				show(0);
				// Cleared before onEnd so a listener that starts a new countdown inside onEnd
				// keeps its new timer instead of having it wiped afterwards.
				timer = null;
				onEnd();
			}
		}.start();
	}

	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void onEnd() {
		if (countdownListener != null) {
			countdownListener.onFinish(this);
			countdownListener.onCountdownFinish(this);
			countdownListener.onCountdownEnd(this);
		}
		if (endListener != null) {
			endListener.onEnd(this);
		}
	}

	private void show(long millis) {
		// Example: 3725000 ms gives s = 3725, which prints 01:02:05; hours do not wrap, so 100
		// hours prints 100:00:00.
		long s = Math.max(0, millis) / 1000;
		setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer from updating a view that is off screen; the end listeners are not
		// called here.
		stopCountdown();
		super.onDetachedFromWindow();
	}
}
