package com.tormelin.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

/**
 * The control panel of auto-scroll reading, laid at the bottom of the reader's root frame: speed,
 * the way pages move (0 page by page, 1 smooth scroll) and an exit button. A tap on the page
 * while scrolling brings the panel up and pauses; a second tap takes it away and resumes.
 * Create and use it on the main thread.
 */
public class PopupManager {
	private Activity activity;
	private FrameLayout parent;
	private LinearLayout panel;
	private SeekBar speedBar;
	private Button[] modeButtons;
	private PopupDismissListener listener;
	private boolean showing;
	private boolean autoScroll;
	private boolean chapterChanged;

	private PopupManager(Activity activity, FrameLayout parent) {
		this.activity = activity;
		this.parent = parent;
	}

	/** Throws on a null activity or parent, or off the main thread. */
	public static PopupManager create(Activity activity, FrameLayout parent) throws Throwable {
		if (activity == null || parent == null) {
			throw new NullPointerException("activity or parent is null");
		}
		if (!AppHelper.isCurrentThreadMain()) {
			throw new RuntimeException("PopupManager need to running in main thread!");
		}
		return new PopupManager(activity, parent);
	}

	public void setPopupListener(PopupDismissListener listener) {
		this.listener = listener;
	}

	private void ensurePanel() {
		if (panel != null || activity == null) {
			return;
		}
		int pad = AppHelper.dipToPxInt(12);
		panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.argb(0xe6, 0x20, 0x20, 0x20));
		panel.setPadding(pad, pad, pad, pad);
		panel.setClickable(true);
		panel.setVisibility(View.GONE);

		TextView speedLabel = new TextView(activity);
		speedLabel.setText(R.string.auto_scroll_speed);
		speedLabel.setTextColor(Color.WHITE);
		panel.addView(speedLabel);
		speedBar = new SeekBar(activity);
		speedBar.setMax(100);
		speedBar.setProgress(ReadSettings.getInstance().getSpeed() * 10);
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && listener != null) {
					listener.onSpeed(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ReadSettings.getInstance().setSpeed(Math.max(1, Math.min(10, (seekBar.getProgress() + 5) / 10)));
			}
		});
		panel.addView(speedBar);

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int[] labels = { R.string.auto_scroll_page, R.string.auto_scroll_smooth, R.string.end_scroll };
		modeButtons = new Button[2];
		for (int i = 0; i < labels.length; i++) {
			final int pos = i;
			Button button = new Button(activity);
			button.setText(labels[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pos < 2) {
						if (listener != null) {
							listener.onSelect(pos);
						}
					} else {
						hide(false);
					}
				}
			});
			if (i < 2) {
				modeButtons[i] = button;
			}
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		panel.addView(row);
		parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * A tap (at point, or a key when keyMode) while auto-scrolling: brings the panel up and pauses,
	 * or takes it away and resumes.
	 */
	public void toggle(PointF point, boolean keyMode) {
		if (showing) {
			setVisible(false);
			if (listener != null) {
				listener.onResume();
			}
		} else {
			setVisible(true);
			if (listener != null) {
				listener.onPause();
			}
		}
	}

	/** Whether the panel is up. */
	public boolean isShowing() {
		return showing;
	}

	/** Marks auto-scroll as running (opening it with the listener) or not, and takes the panel away. */
	public void setShowing(boolean running) {
		setVisible(false);
		if (running && !autoScroll) {
			autoScroll = true;
			if (listener != null) {
				listener.onOpen(panel, true, chapterChanged);
			}
		} else if (!running) {
			autoScroll = false;
		}
		chapterChanged = false;
	}

	/** Puts the panel up or takes it away, without telling the listener. */
	public void setVisible(boolean visible) {
		if (visible) {
			ensurePanel();
		}
		if (panel != null) {
			if (visible) {
				speedBar.setProgress(ReadSettings.getInstance().getSpeed() * 10);
				int scrollType = ReadSettings.getInstance().getScrollType();
				for (int i = 0; i < modeButtons.length; i++) {
					modeButtons[i].setSelected(i == scrollType);
				}
				panel.bringToFront();
			}
			panel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		showing = visible && panel != null;
	}

	/**
	 * Ends auto-scroll: the panel goes and the listener is told; the stop is announced unless a
	 * chapter is loading.
	 */
	public void hide(boolean isLoading) {
		setVisible(false);
		autoScroll = false;
		if (listener != null) {
			listener.onClose(panel, !isLoading);
		}
	}

	/** Auto-scroll switched on or off from outside; off also takes the panel away. */
	public void setAutoScroll(boolean enabled) {
		autoScroll = enabled;
		if (!enabled) {
			setVisible(false);
		}
	}

	/** The mode buttons are enabled or not (off while a new page mode is being applied). */
	public void setAdsEnabled(boolean enabled) {
		if (modeButtons != null) {
			for (Button button : modeButtons) {
				button.setEnabled(enabled);
			}
		}
		if (!enabled && panel != null) {
			panel.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (modeButtons != null) {
						for (Button button : modeButtons) {
							button.setEnabled(true);
						}
					}
				}
			}, 500);
		}
	}

	/** A new chapter came while scrolling: the next opening keeps the pending page messages. */
	public void setChapterChanged(boolean changed) {
		chapterChanged = changed;
	}

	/** Removes the panel and lets go of the screen. */
	public void dismissAll() {
		if (panel != null && panel.getParent() instanceof ViewGroup) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		panel = null;
		showing = false;
		autoScroll = false;
		listener = null;
		activity = null;
		parent = null;
	}

	public interface PopupDismissListener {
		/** Auto-scroll started; keepMessages: the pending page messages stay. */
		void onOpen(View content, boolean show, boolean keepMessages);

		/** A way of moving pages was chosen: 0 page by page, 1 smooth scroll. */
		void onSelect(int pos);

		void onSpeed(int percent);

		/** Auto-scroll ended; show: tell the user. */
		void onClose(View content, boolean show);

		void onPause();

		void onResume();
	}
}
