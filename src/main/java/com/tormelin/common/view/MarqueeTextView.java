/*
 * Draws one line of text in two modes. Text wider than the padded content area scrolls left by a
 * fixed step on every frame and wraps around. Otherwise the text sits centred, truncated with dots
 * when needed. A delayed main-thread message sets running after the configured delay. Each onDraw
 * then advances the offset and invalidates again until the loop count reaches the repeat limit.
 * The measured width and the ellipsized and repeated strings are cached, and setText clears them.
 * Detaching resets the state and drops any pending start.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.util.DisplayUtils;
import com.tormelin.util.skin.SkinUtils;

public class MarqueeTextView extends View {
	private static final float TEXT_SIZE = DisplayUtils.spToPx(16.0f);
	/**
	 * The offset moves by this much on each drawn frame, so scroll speed follows the redraw rate.
	 */
	private static final float SCROLL_STEP = DisplayUtils.dpToPx(0.5f);

	private Handler handler;
	private String text;// 滚动文本内容
	private String ellipsizedText;// 截断文本内容
	private String repeatedText;// 循环文本内容
	private String prefixText;

	/**
	 * A negative value repeats forever and zero never scrolls. A positive value stops scrolling
	 * once loopCount reaches it.
	 */
	private int repeatLimit;
	private Paint paint;
	float scrollOffset;// 滚动偏移
	private float textWidth;// 原始textWidth
	private float extraWidth;
	private float spaceWidth;// 空格宽度
	private float textHeight;

	boolean repeatToWindow;// 循环到窗口
	long loopCount;// 循环次数
	boolean paused;
	boolean running;
	private boolean autoMarquee;
	private long delayMillis;

	@SuppressWarnings("deprecation")
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new MarqueeHandler(this);
		repeatLimit = -1;
		initPaint();
	}

	public MarqueeTextView(Context context) {
		super(context);
		handler = new MarqueeHandler(this);
		repeatLimit = -1;
		initPaint();
	}

	/**
	 * Changing the limit while scrolling posts the start message again after the delay.
	 */
	public void setRepeatCount(int count) {
		if (this.repeatLimit != count) {
			this.repeatLimit = count;

			if (running) {
				scheduleNext();
			}
		}
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setText(String text) {
		this.text = text;
		this.ellipsizedText = null;
		this.repeatedText = null;
		if (this.paint != null && !TextUtils.isEmpty(text)) {
			this.textWidth = this.paint.measureText(text);
		}

		this.textHeight = TEXT_SIZE;
	}

	public void setRepeatToWindow(boolean repeatToWindow) {
		this.repeatToWindow = repeatToWindow;
	}

	public void setDelay(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	private void scheduleNext() {
		if (this.handler.hasMessages(1010))
			this.handler.removeMessages(1010);

		this.handler.sendEmptyMessageDelayed(1010, this.delayMillis);
	}

	/* 重置状态到初始状态 */
	public final void reset() {
		this.running = false;
		this.paused = false;
		this.scrollOffset = computeCenterOffset();
		// In repeat-to-window mode the count restarts at 0. Otherwise a count of 0 becomes 1 and
		// any other count is kept, and the kept count is checked against repeatLimit.
		this.loopCount = this.repeatToWindow ? 0 : this.loopCount == 0 ? 1
				: this.loopCount;
		if (this.handler.hasMessages(1010)) {
			this.handler.removeMessages(1010);
		}
		invalidate();
	}

	public void setAutoMarquee(boolean autoMarquee) {
		this.autoMarquee = autoMarquee;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (autoMarquee) {
			scheduleNext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!TextUtils.isEmpty(this.text)) {
			int width = getWidth();
			int height = getHeight();
			int contentwidth = getContentWidth();

			int Left = getPaddingLeft();
			int top = getPaddingTop();
			int right = width - this.getPaddingRight();
			int bottom = height - this.getPaddingBottom();
			// 根据给定的矩形区域对画布进行剪辑。往后的绘制只在给出的内容中进行。
			canvas.clipRect((float) Left, (float) top, (float) right, (float) bottom);

			String drawTxt = this.text;

			if (this.running
					&& (this.textWidth > contentwidth || extraWidth > 0)
					&& (this.repeatLimit < 0 || (this.repeatLimit > 0 && this.loopCount < this.repeatLimit))) {
				// While paused the offset stays frozen and no new frame is requested.
				if (!this.paused) {
					// The wrap point lies one text width plus the gap past the start. For example,
					// text 400px wide with a 50px gap wraps once the offset passes 450 plus one
					// step.
					float end = computeCenterOffset() + this.textWidth
							+ this.extraWidth;
					end += this.spaceWidth;
					if (this.scrollOffset > end
							+ (this.extraWidth > 0 ? this.spaceWidth : 0)
							+ SCROLL_STEP) {

						// When extra width was in use, wrapping clears the prefix and the extra
						// width and calls reset, which sets running to false, so scrolling ends
						// after this pass.
						if (this.extraWidth > 0) {
							this.prefixText = "";
							this.extraWidth = 0.0F;
							reset();
							invalidate();
						}

						this.scrollOffset = computeCenterOffset();
						this.loopCount += 1L;
					} else {
						this.scrollOffset += SCROLL_STEP;
					}

					// The repeated tail follows the text, so its start slides in behind the end
					// instead of blank space. The invalidate call requests the next frame.
					drawTxt += buildRepeatedText();
					invalidate();
				}
			} else {
				// Text that fits is centred by computeCenterOffset. Overflowing text gets offset 0
				// and is swapped for its ellipsized form, which the shift below centres.
				this.scrollOffset = computeCenterOffset();
				drawTxt = getEllipsizedText();

				if (contentwidth < textWidth) {
					float textWid = paint.measureText(drawTxt);
					// For example, content 200px wide with ellipsized text 180px wide gives offset
					// -10, so drawing starts 10px right of the left padding.
					this.scrollOffset -= (contentwidth - textWid) / 2.0F;
				}
			}

			canvas.drawText(drawTxt, getPaddingLeft() - this.scrollOffset,
					(height + this.textHeight) / 2.0F
							- DisplayUtils.dpToPx(2.0F), this.paint);
		}
	}

	public void setTextColor(int color) {
		if (paint != null) {
			paint.setColor(color);
			invalidate();
		}
	}

	public final boolean hasMoreToScroll() {
		return this.scrollOffset < computeCenterOffset();
	}

	/**
	 * For text that fits, the result is zero or negative, which moves the text right. Text 100px
	 * wide in a 300px area gives -100, so it starts 100px in and is centred. Overflowing text
	 * returns 0.
	 */
	public final float computeCenterOffset() {
		int contentwidth = getContentWidth();
		if (contentwidth < this.textWidth) {
			return 0.0F;
		}
		return (this.textWidth - contentwidth) / 2.0F;
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void initPaint() {
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TEXT_SIZE);
		paint.setColor(SkinUtils.getColor("common_text"));
		// The width of ten spaces sets the gap between the end of the text and its repeat.
		spaceWidth = this.paint.measureText("          ");
	}

	private String getEllipsizedText() {
		if (TextUtils.isEmpty(ellipsizedText)) {
			float all = 0;
			int contentwidth = getContentWidth();
			if (contentwidth < textWidth) {
				all += this.paint.measureText("...");
				int length = this.text.length();
				for (int i = 0; i < length; i++) {
					float one = this.paint.measureText(this.text, i, i + 1);

					if (all + one > contentwidth) {
						// If even the first character does not fit beside the dots, that single
						// character is shown without dots.
						if (i > 0) {
							ellipsizedText = this.text.substring(0, i) + "...";
						} else {
							ellipsizedText = this.text.substring(0, 1);
						}
						break;
					}

					all += one;
				}
			} else {
				ellipsizedText = this.text;
			}
		}
		return ellipsizedText;
	}

	private String buildRepeatedText() {
		boolean hasPrefix = !TextUtils.isEmpty(this.prefixText);

		if (TextUtils.isEmpty(this.repeatedText)
				|| (hasPrefix && !this.repeatedText.contains(this.prefixText))) {
			this.repeatedText = (hasPrefix ? "          " + this.prefixText : "");

			float all = 0.0F;
			int contentwidth = getContentWidth();

			int length = this.text.length();
			for (int i = 0; i < length; i++) {
				float one = this.paint.measureText(this.text, i, i + 1);

				// Characters are counted until the next one would exceed the content width or the
				// last one is reached. The tail is then the ten-space gap plus the text up to and
				// including that character, about one view width of it.
				if ((all + one > contentwidth) || (i >= length - 1)) {
					if (i > 0) {
						this.repeatedText = (this.repeatedText + "          " + this.text
								.substring(0, i + 1));
						break;
					}
					continue;
				}

				all += one;
			}
		}
		return this.repeatedText;
	}


	/** Starts the scrolling when the delayed 1010 tick comes. */
	static final class MarqueeHandler extends Handler {
		/**
		 * Held weakly, so a queued start message does not keep a detached view in memory.
		 */
		private final java.lang.ref.WeakReference<MarqueeTextView> viewRef;

		MarqueeHandler(MarqueeTextView view) {
			super(android.os.Looper.getMainLooper());
			viewRef = new java.lang.ref.WeakReference<MarqueeTextView>(view);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			MarqueeTextView view = viewRef.get();
			if (view != null && msg.what == 1010) {
				view.running = true;
				view.paused = false;
				view.invalidate();
			}
		}
	}
}
