package com.tormelin.extension;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormelin.bookread.text.ReadTimeReporter;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.listen.ExtensionListener;
import com.tormelin.listen.ListenController;
import com.tormelin.tts.TtsListener;

import java.io.File;

/**
 * The reader's read-aloud controller. A chapter with a voice (a local mp3, or its URL) is played
 * as audio; any other text is read page by page by the speech engine, turning the page when one
 * is done. The reader hears of set-up, page turns, pauses and release through its TtsListener.
 */
public class ExtensionHandler extends ListenController implements TtsListener.ReadAloud {
	/** Mode of a controller reading aloud (listening); 0 before it started. */
	public static final int MODE_LISTEN = 1;
	/** State and play state of a controller that is playing. */
	public static final int STATE_PLAYING = 1;
	/** Pages kept ready around the shown one while reading aloud. */
	private static final int PAGE_LIMIT = 3;

	private final Activity activity;
	private final TtsListener listener;
	private final ReadTimeReporter reporter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextDraw textDraw;
	private String voiceUrl;
	private String voicePath;
	private int position;
	private MediaPlayer player;
	private boolean autoPlay = true;
	private boolean ending;
	/** The last page's end handed over to the next chapter, which the reader opens: reading goes on there. */
	private boolean nextChapter;
	private boolean suspended;
	private int mode;

	/** Forwards what the speech controller reads to this handler. */
	static final class Bridge implements ExtensionListener {
		ExtensionHandler owner;

		@Override
		public void onSentenceStart(int index, int start, int end) {
		}

		@Override
		public void onFinished() {
			if (owner != null) {
				owner.onPageFinished();
			}
		}

		@Override
		public void onStopped() {
			if (owner != null && owner.listener != null) {
				owner.listener.onCancel();
			}
		}
	}

	/**
	 * voiceUrl and voicePath name the chapter's voice (either may be null for text read by the
	 * speech engine); position is the page the reading starts on.
	 */
	public ExtensionHandler(Activity activity, TextDraw textDraw, TtsListener listener, String voiceUrl,
			String voicePath, int position, ReadTimeReporter reporter) {
		this(activity, new Bridge(), textDraw, listener, voiceUrl, voicePath, position, reporter);
	}

	private ExtensionHandler(Activity activity, Bridge bridge, TextDraw textDraw, TtsListener listener,
			String voiceUrl, String voicePath, int position, ReadTimeReporter reporter) {
		super(activity, bridge);
		bridge.owner = this;
		this.activity = activity;
		this.textDraw = textDraw;
		this.listener = listener;
		this.voiceUrl = voiceUrl;
		this.voicePath = voicePath;
		this.position = position;
		this.reporter = reporter;
		if (listener != null) {
			listener.attach(this);
		}
	}

	/** Sets the controller up: the listener hears onSetup. */
	public void init() {
		mode = MODE_LISTEN;
		if (listener != null) {
			listener.onSetup();
		}
	}

	/** The same as {@link #init()}. */
	public void initialize() {
		init();
	}

	public void setShowPanel(boolean show) {
		setPanelShowing(show);
	}

	public void showControlPanel(boolean show) {
		setPanelShowing(show);
	}

	public void setTextDraw(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	public void setBookInfo(String voiceUrl, String voicePath, int position) {
		this.voiceUrl = voiceUrl;
		this.voicePath = voicePath;
		this.position = position;
	}

	private boolean hasVoice() {
		return !TextUtils.isEmpty(voicePath) && new File(voicePath).exists() || !TextUtils.isEmpty(voiceUrl);
	}

	/** Gets ready to read: restart drops what was read so far; silent keeps the listener unaware. */
	public void prepare(boolean restart, boolean silent) {
		if (restart) {
			stopPlayer();
			stop(false, false);
			ending = false;
		}
		if (!silent && listener != null) {
			listener.onSetup();
		}
	}

	public boolean start() {
		return start(true, false);
	}

	/**
	 * Starts reading: the chapter's voice when it has one, else the shown page's text. False when
	 * there is nothing to read or the audio cannot be played.
	 */
	public boolean start(boolean fromStart, boolean ready) {
		mode = MODE_LISTEN;
		ending = false;
		nextChapter = false;
		suspended = false;
		setActive(true);
		if (hasVoice()) {
			if (!startPlayer()) {
				setActive(false);
				return false;
			}
		} else {
			String text = textDraw == null ? null : textDraw.getCurrentText();
			if (TextUtils.isEmpty(text)) {
				setActive(false);
				return false;
			}
			speak(text);
		}
		if (listener != null) {
			listener.onSave();
			listener.onSwitch(); // the listening notification shows the book being read
		}
		if (reporter != null) {
			reporter.start();
		}
		return true;
	}

	private boolean startPlayer() {
		stopPlayer();
		try {
			player = new MediaPlayer();
			boolean local = !TextUtils.isEmpty(voicePath) && new File(voicePath).exists();
			player.setDataSource(local ? voicePath : voiceUrl);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					ending = true;
					setActive(false);
					if (reporter != null) {
						reporter.stop();
					}
					if (listener != null) {
						listener.onTurnPage();
					}
				}
			});
			player.prepare();
			player.start();
			return true;
		} catch (Exception e) {
			Logger.d(e);
			stopPlayer();
			return false;
		}
	}

	private void stopPlayer() {
		if (player != null) {
			try {
				player.release();
			} catch (Exception ignored) {
			}
			player = null;
		}
	}

	/** A page was read to its end: turn it and read the next, or end at the last page. */
	void onPageFinished() {
		if (!autoPlay || textDraw == null) {
			ending = true;
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				String before = textDraw.getCurrentText();
				textDraw.nextPage();
				position++;
				if (listener != null) {
					listener.onTurnPage();
				}
				String text = textDraw.getCurrentText();
				if (TextUtils.isEmpty(text) || text.equals(before)) {
					// the reader waits for the next chapter it opens (an online book's)
					nextChapter = textDraw.isWaiting();
					if (!nextChapter) {
						ending = true;
						release(); // listening is over: the reader drops this controller
					}
					return;
				}
				speak(text);
			}
		});
	}

	@Override
	public void refresh(boolean restart) {
		if (!isActive() || hasVoice()) {
			return;
		}
		stop(false, false);
		setActive(true);
		String text = textDraw == null ? null : textDraw.getCurrentText();
		if (!TextUtils.isEmpty(text)) {
			speak(text);
		}
	}

	@Override
	public void pause() {
		pause(true);
	}

	/** Pauses reading; notify tells the listener. */
	public void pause(boolean notify) {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		super.pause();
		if (notify && listener != null) {
			listener.onPause();
		}
		if (reporter != null) {
			reporter.stop();
		}
	}

	@Override
	public void resume() {
		suspended = false;
		if (player != null) {
			player.start();
		}
		super.resume();
		if (reporter != null) {
			reporter.start();
		}
	}

	public void setPaused(boolean paused) {
		if (paused) {
			pause(false);
		} else {
			resume();
		}
	}

	/** Stops reading and tells the listener. */
	public void stop() {
		nextChapter = false;
		stopPlayer();
		stop(true, false);
		if (reporter != null) {
			reporter.stop();
		}
	}

	/** Pauses for a phone call; onCallEnd goes on. */
	public void suspend() {
		suspended = true;
		pause(false);
	}

	public void onCallIn() {
		if (isPlaying()) {
			suspend();
		}
	}

	public void onCallEnd() {
		if (suspended) {
			resume();
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void release() {
		release(true);
	}

	/** Stops for good and frees the engine; notify tells the listener. */
	public void release(boolean notify) {
		stopPlayer();
		stop(false, true);
		mode = 0;
		if (reporter != null) {
			reporter.stop();
		}
		if (notify && listener != null) {
			listener.onRelease();
		}
		if (listener != null) {
			listener.attach(null);
		}
	}

	public void destroy() {
		release(true);
	}

	/** The speech engine's install screen came back: go on reading if it had been asked for. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && isActive() && isPaused()) {
			resume();
		}
	}

	/** While reading aloud a tap pauses or resumes instead of turning the page. */
	public boolean handleTouchEvent(MotionEvent event) {
		if (!isActive() || event.getAction() != MotionEvent.ACTION_UP || !isPanelShowing()) {
			return false;
		}
		if (isPaused()) {
			resume();
		} else {
			pause(true);
		}
		return true;
	}

	/** Volume keys are left to the system while reading aloud; back stops it. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isActive()) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop();
			return true;
		}
		return false;
	}

	public boolean isPlaying() {
		return isActive() && !isPaused() || player != null && player.isPlaying();
	}

	public boolean isListening() {
		return mode == MODE_LISTEN && isActive();
	}

	/** True while text (not a chapter voice) is being read. */
	public boolean isAutoReading() {
		return isActive() && !hasVoice();
	}

	/** True while the next chapter opens after the last page was read: the reader reads on there. */
	public boolean readsOnInNextChapter() {
		return nextChapter;
	}

	/** True once the last page (or the voice) has been read to its end. */
	public boolean isEnding() {
		return ending;
	}

	public int getMode() {
		return mode;
	}

	public int getState() {
		return isPlaying() ? STATE_PLAYING : 0;
	}

	public int getPlayState() {
		return getState();
	}

	public int getLimit() {
		return PAGE_LIMIT;
	}

	public int getPosition() {
		return position;
	}

	protected Activity getActivity() {
		return activity;
	}
}
