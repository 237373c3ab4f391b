/*
 * An ImageButton that, once long-pressed, reports repeats at a fixed interval. performLongClick
 * records the start time, resets the count and posts RepeatRunnable. That runnable calls
 * notifyRepeat and reposts itself every repeatInterval while the button stays pressed. A touch
 * release, or a center or enter key release, unschedules it and sends one final report with count
 * -1. A non-zero lastPressTime marks a long press in progress.
 */
package com.tormelin.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class RepeatingImageButton extends ImageButton
{

	private long lastPressTime;//第一次点击的时间
	private int repeatCount;//点击的次数;

	private RepeatListener repeatListener;
	/**
	 * Milliseconds between repeats; 500 until setRepeatListener supplies another value.
	 */
	long repeatInterval = 500;

	private Runnable repeatRunnable = new RepeatRunnable(this);

	public RepeatingImageButton(Context context)
	{
		this(context, null);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}


	public void setRepeatListener(RepeatListener listener, long interval)
	{
		repeatListener = listener;
		repeatInterval = interval;
	}

	/*
     * 长按监听，长按一段时间之间会调用
     */
	@Override
	public boolean performLongClick()
	{
		lastPressTime = SystemClock.elapsedRealtime();

		repeatCount = 0;

		// Posted rather than run directly, so the first repeat, with count 0, comes on the next
		// pass of the message loop.
		post(repeatRunnable);//Post the repeating Runnable.

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			removeCallbacks(repeatRunnable);

			// The final report goes out only after a long press; resetting lastPressTime stops a
			// second one.
			if (lastPressTime != 0)//长按
			{
				notifyRepeat(true);//手指离开屏幕
				lastPressTime = 0;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Center and enter are reported as handled whatever the superclass returns.
				super.onKeyDown(keyCode, event);
				return true;
			default:

				return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:

				removeCallbacks(repeatRunnable);

				if (lastPressTime != 0)
				{
					notifyRepeat(true);
					lastPressTime = 0;
				}
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 
	 * 更新重复次数
	 * 
	 * @param isLast	最后的那次click
	 */
	final void notifyRepeat(final boolean isLast)
	{
		long now = SystemClock.elapsedRealtime();//SystemClock.elapsedRealtime()，返回当前系统自开机以来的毫秒数

		if (repeatListener != null)
		{
			// Duration is measured from the long-press start: started at 1000 ms and run at 2500
			// ms gives 1500. Counts go 0, 1, 2, … and the release report sends -1 without
			// advancing them.
			repeatListener.onRepeat(this, now - lastPressTime, isLast ? -1 : repeatCount);
			if (!isLast)
			{
				repeatCount++;
			}
		}
	}

	/** Hears the repeats of a long press: the time held so far and the repeat count, -1 on release. */
	public interface RepeatListener
	{
		void onRepeat(android.view.View v, long duration, int repeatCount);
	}

	/** One repeat: tells the listener and comes again after the repeat interval. */
	static final class RepeatRunnable implements Runnable
	{
		private final RepeatingImageButton button;

		RepeatRunnable(RepeatingImageButton button)
		{
			this.button = button;
		}

		@Override
		public void run()
		{
			button.notifyRepeat(false);
			// Reposting stops once the button is no longer pressed, even before the release clears
			// the callbacks.
			if (button.isPressed())
			{
				button.postDelayed(this, button.repeatInterval);
			}
		}
	}

}
