package com.tormelin.listen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tormelin.speech.InitListener;
import com.tormelin.speech.SpeechCallback;
import com.tormelin.speech.TtsEngine;
import com.tormelin.speech.TtsEngineManager;
import com.tormelin.speech.TtsError;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text aloud sentence by sentence through the speech engine (TtsEngineManager's), telling the
 * listener where each sentence starts; it stops at the end of the text, on stop(), or when the
 * sleep timer set with setRemainingTime runs out.
 */
public class ListenController {
	private static final String SENTENCE_ENDS = "。！？!?；;…\n";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TtsEngine engine;
	private final ExtensionListener listener;
	private String text;
	private List<int[]> sentences = new ArrayList<int[]>();
	private int current = -1;
	private boolean active;
	private boolean paused;
	private boolean panelShowing;
	private int remainingMinutes;
	private long timerDeadline;

	private final Runnable timeUp = new Runnable() {
		@Override
		public void run() {
			remainingMinutes = 0;
			stop(true, false);
		}
	};

	public ListenController(Context context, ExtensionListener listener) {
		this.listener = listener;
		engine = TtsEngineManager.getInstance();
		engine.init(context.getApplicationContext(), new InitListener() {
			@Override
			public void onInit(int status) {
			}
		});
	}

	/** Sentence bounds [start, end) of the text: a sentence ends after 。！？!?；;… or a line end; blank ones are left out. */
	public static List<int[]> splitSentences(String text) {
		List<int[]> out = new ArrayList<int[]>();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			boolean end = i == text.length() || SENTENCE_ENDS.indexOf(text.charAt(i)) >= 0;
			if (end) {
				int stop = Math.min(i + 1, text.length());
				while (stop < text.length() && SENTENCE_ENDS.indexOf(text.charAt(stop)) >= 0 && text.charAt(stop) != '\n') {
					stop++;
				}
				if (text.substring(start, stop).trim().length() > 0) {
					out.add(new int[]{start, stop});
				}
				if (i == text.length()) {
					break;
				}
				start = stop;
				i = stop - 1;
			}
		}
		return out;
	}

	/** Starts reading the text from its first sentence. */
	public void speak(String text) {
		this.text = text;
		sentences = splitSentences(text);
		current = -1;
		active = true;
		paused = false;
		next();
	}

	private void next() {
		if (!active || paused) {
			return;
		}
		current++;
		if (current >= sentences.size()) {
			active = false;
			listener.onFinished();
			return;
		}
		final int index = current;
		final int[] s = sentences.get(index);
		int result = engine.speak(text.substring(s[0], s[1]).trim(), new SpeechCallback() {
			@Override
			public void onStart() {
				if (active && index == current) {
					listener.onSentenceStart(index, s[0], s[1]);
				}
			}

			@Override
			public void onBuffering(int progress, int beginPos, int endPos, String info) {
			}

			@Override
			public void onError(TtsError error) {
				if (active && index == current) {
					stop(true, false);
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onProgress(int progress, int beginPos, int endPos) {
			}

			@Override
			public void onFinish() {
				if (active && index == current) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							next();
						}
					});
				}
			}
		});
		if (result != 0) {
			stop(true, false);
		}
	}

	public void pause() {
		if (active && !paused) {
			paused = true;
			engine.stop();
			current--;
		}
	}

	/** Goes on with the sentence that was being read when paused. */
	public void resume() {
		if (active && paused) {
			paused = false;
			next();
		}
	}

	/**
	 * Stops reading; the listener hears of it when notify is set, and the engine is released when
	 * release is set.
	 */
	public void stop(boolean notify, boolean release) {
		boolean wasActive = active;
		active = false;
		paused = false;
		handler.removeCallbacks(timeUp);
		remainingMinutes = 0;
		engine.stop();
		if (release) {
			engine.destroy();
		}
		if (notify && wasActive) {
			listener.onStopped();
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isPaused() {
		return paused;
	}

	/** Index of the sentence being read, -1 before the first. */
	public int getCurrentSentence() {
		return current;
	}

	public boolean isPanelShowing() {
		return panelShowing;
	}

	public void setPanelShowing(boolean showing) {
		panelShowing = showing;
	}

	/** Sleep timer: reading stops after the given minutes; 0 turns the timer off. */
	public void setRemainingTime(int minutes) {
		remainingMinutes = minutes;
		handler.removeCallbacks(timeUp);
		if (minutes > 0) {
			timerDeadline = SystemClock.uptimeMillis() + minutes * 60000L;
			handler.postDelayed(timeUp, minutes * 60000L);
		}
	}

	public int getRemainingTime() {
		if (remainingMinutes <= 0) {
			return 0;
		}
		long left = timerDeadline - SystemClock.uptimeMillis();
		return left > 0 ? (int) ((left + 59999L) / 60000L) : 0;
	}
}
