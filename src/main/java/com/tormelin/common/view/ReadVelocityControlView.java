/*
 * Builds a horizontal slider inside a ConstraintLayout: a title on the left, a subtitle on the
 * right, one thin tick view per value step between them, number labels over every tickInterval-th
 * inner tick, and a draggable thumb TextView showing the value. initViews creates every child from
 * XML attributes, and a ConstraintSet chains the ticks between title and subtitle. A
 * ViewDragHelper moves the thumb and receives every touch. During a drag, the value comes from the
 * thumb's center relative to the tick span. On release, or through setValue, the thumb is
 * re-anchored on the matching tick and the listener is notified.
 */
package com.tormelin.common.view;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.LEFT;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.RIGHT;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.customview.widget.ViewDragHelper;

import com.tormelin.R;
import com.tormelin.mainutil.tutil.DimenUtil;

import java.util.ArrayList;

// 带刻度、可拖动取值的控件
public class ReadVelocityControlView extends ConstraintLayout {
	// 起始的左右边距
	private int startMargin;
	private TextView titleView;
	private String titleText;
	private int titleSize;
	private int titleColor;
	private String titleTag;
	// 结束的左右边距
	private int endMargin;
	private TextView subtitleView;
	private String subtitleText;
	private int subtitleColor;
	private int subtitleSize;
	private String subtitleTag;

	//刻度
	private View[] tickViews;
	private String tickTag;
	private int tickColor;
	//刻度宽度
	private int tickWidth;
	//刻度高度
	private int tickHeight;

	//拖动的值视图
	private TextView valueView;
	private int valueColor;
	private int valueSize;
	private int valueBackgroundRes;
	private String valueTag;
	private boolean boldValue;

	//刻度文本
	private ArrayList<TextView> labelViews = new ArrayList<>();
	private String labelTag;

	private int labelColor;
	private int labelSize;

	//最小值
	private int minValue;
	//最大值
	private int maxValue;
	//值的步进
	private int valueStep;

	//刻度间隔(多少个valueStep后出现刻度文本)
	private int tickInterval;

	//thumb尺寸
	private int thumbSize;

	private ViewDragHelper dragHelper;
	/**
	 * Called only from setValueInternal, after snapping; updates during a drag change just the
	 * thumb text.
	 */
	private ValueListener progressListener;

	public interface ValueListener {
		/**
		 * isFromMove is true when the value comes from releasing the thumb, and false when it
		 * comes from setValue.
		 */
		public void onValueChanged(int value, boolean isFromMove);
	}

	public ReadVelocityControlView(@NonNull Context context) {
		this(context, null);
	}

	public ReadVelocityControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReadVelocityControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews(attrs);
	}

	private void addChildViews() {
		// The thumb is added last, so it is drawn above the ticks and labels.
		removeAllViews();

		addView(titleView);

		addView(subtitleView);

		for (View v : tickViews) {
			if (v == null) {
				continue;
			}

			addView(v);
		}

		for (TextView textView : labelViews) {
			addView(textView);
		}

		addView(valueView);
	}

	private void layoutConstraints() {
		ConstraintSet set = new ConstraintSet();
		set.clone(this);
        /*
        valueView
         */
		set.connect(valueView.getId(), TOP, ConstraintSet.PARENT_ID, TOP);
		set.connect(valueView.getId(), BOTTOM, ConstraintSet.PARENT_ID, BOTTOM);
		// Here the thumb is only centered vertically. Its horizontal position comes from
		// setValueInternal or from dragging.
		set.constrainHeight(valueView.getId(), thumbSize);
		set.constrainWidth(valueView.getId(), thumbSize);

        /*
        titleView
         */
		set.connect(titleView.getId(), TOP, ConstraintSet.PARENT_ID, TOP);
		set.connect(titleView.getId(), BOTTOM, ConstraintSet.PARENT_ID, BOTTOM);
		set.connect(titleView.getId(), LEFT, ConstraintSet.PARENT_ID, LEFT);

        /*
        subtitleView
         */
		set.connect(subtitleView.getId(), TOP, ConstraintSet.PARENT_ID, TOP);
		set.connect(subtitleView.getId(), BOTTOM, ConstraintSet.PARENT_ID, BOTTOM);
		set.connect(subtitleView.getId(), RIGHT, ConstraintSet.PARENT_ID, RIGHT);

        /*
        ticks
         */
		for (int i = 0; i < tickViews.length; i++) {
			View tick = tickViews[i];

			final View leftView;
			// Each tick links to its neighbours, the first to the title and the last to the
			// subtitle, forming one horizontal chain. startMargin and endMargin apply only at
			// those two ends.
			if (i > 0) {
				leftView = tickViews[i - 1];
			} else {
				leftView = titleView;
			}

			final View rightView;
			if (i != tickViews.length - 1) {
				rightView = tickViews[i + 1];
			} else {
				rightView = subtitleView;
			}

			set.constrainHeight(tick.getId(), tickHeight);
			set.constrainWidth(tick.getId(), tickWidth);

			Object tag = tick.getTag();
			// A label is centered horizontally on its tick by tying both its sides to it, and
			// centered vertically in the parent.
			if (tag instanceof TextView) {
				TextView textView = (TextView) tag;
				set.connect(textView.getId(), LEFT, tick.getId(), LEFT);
				set.connect(textView.getId(), RIGHT, tick.getId(), RIGHT);
				set.connect(textView.getId(), TOP, PARENT_ID, TOP);
				set.connect(textView.getId(), BOTTOM, PARENT_ID, BOTTOM);
			}
			set.connect(tick.getId(), TOP, ConstraintSet.PARENT_ID, TOP);
			set.connect(tick.getId(), BOTTOM, ConstraintSet.PARENT_ID, BOTTOM);
			set.connect(tick.getId(), LEFT, leftView.getId(), RIGHT, leftView == titleView ? startMargin : 0);
			set.connect(tick.getId(), RIGHT, rightView.getId(), LEFT, rightView == subtitleView ? endMargin : 0);
		}

		// SPREAD_INSIDE puts the first and last ticks at the chain ends and spaces the rest
		// evenly, so every step spans the same width.
		set.setHorizontalChainStyle(tickViews[0].getId(), ConstraintSet.CHAIN_SPREAD_INSIDE);
		set.applyTo(this);
	}

	private int updateValueFromView(View changeView) {
		View firstTick = tickViews[0];
		View lastTick = tickViews[tickViews.length - 1];
		// Fraction of the thumb's center along the span from the first tick's left edge to the
		// last tick's right edge. Example: with min 0, max 100 and step 5, a fraction of 0.6 gives
		// round(0.6*100/5) = 12 steps, so the value is 60. The value is not clamped here and is
		// written into the thumb at once.
		float v1 = ((changeView.getLeft() + changeView.getRight()) * 0.5F - firstTick.getLeft()) / (lastTick.getRight() - firstTick.getLeft());
		int range = maxValue - minValue;
		int value = Math.round(v1 * range / valueStep) * valueStep + minValue;
		valueView.setText(String.valueOf(value));

		return value;
	}

	private void readAttributes(AttributeSet attrs) {
		// The indices are positions in the E1 styleable array. The defaults give a range of 0 to
		// 100 with step 5 and a label every 5 steps.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.E1);
		titleText = a.getString(22);
		titleColor = a.getColor(23, Color.parseColor("#999999"));
		titleSize = (int) a.getDimension(25, DimenUtil.spToPx(12));
		titleTag = a.getString(26);
		startMargin = (int) a.getDimension(24, 0);

		subtitleText = a.getString(17);
		subtitleColor = a.getColor(18, Color.parseColor("#999999"));
		subtitleSize = (int) a.getDimension(20, DimenUtil.spToPx(12));
		subtitleTag = a.getString(21);
		endMargin = (int) a.getDimension(19, 0);

		tickHeight = (int) a.getDimension(10, DimenUtil.dpToPx(5));
		tickWidth = (int) a.getDimension(15, DimenUtil.dpToPx(1));
		tickColor = a.getColor(9, Color.parseColor("#d8d8d8"));
		tickTag = a.getString(11);
		labelTag = a.getString(14);
		labelColor = a.getColor(12, Color.parseColor("#b0b0b0"));
		labelSize = (int) a.getDimension(13, DimenUtil.spToPx(10));

		minValue = a.getInt(16, 0);
		maxValue = a.getInt(0, 100);
		valueStep = a.getInt(8, 5);

		tickInterval = a.getInt(1, 5);

		valueColor = a.getColor(2, Color.parseColor("#333333"));
		valueSize = (int) a.getDimension(6, DimenUtil.spToPx(14));
		valueTag = a.getString(4);
		valueBackgroundRes = a.getResourceId(3, 0);
		thumbSize = (int) a.getDimension(7, DimenUtil.dpToPx(35));
		boldValue = a.getBoolean(5, false);

		a.recycle();
	}

	private void initViews(AttributeSet attrs) {
		readAttributes(attrs);

		// Clearing the labels keeps a repeated call from holding labels of an earlier tick set;
		// the thumb, title and subtitle views are reused when they already exist.
		labelViews.clear();

		if (valueView == null) {
			valueView = new TextView(getContext());
			valueView.setId(View.generateViewId());
		}

		valueView.setGravity(Gravity.CENTER);
		valueView.setTextColor(valueColor);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
		//字体
		if (boldValue) {
			valueView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			valueView.getPaint().setTypeface(Typeface.DEFAULT);
		}
		valueView.setTag(valueTag);
		if (valueBackgroundRes != 0) {
			valueView.setBackgroundResource(valueBackgroundRes);
		}

		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setId(View.generateViewId());
		}

		titleView.setTag(titleTag);
		titleView.setText(titleText);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

		if (subtitleView == null) {
			subtitleView = new TextView(getContext());
			subtitleView.setId(View.generateViewId());
		}

		subtitleView.setTag(subtitleTag);
		subtitleView.setText(subtitleText);
		subtitleView.setTextColor(subtitleColor);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);

		// One tick per value step, including both ends, so 0 to 100 by 5 gives 21 ticks. valueStep
		// must not be 0, or this division throws.
		tickViews = new View[((maxValue - minValue) / valueStep) + 1];

		for (int i = 0; i < tickViews.length; i++) {
			View tick = new View(getContext());
			tick.setId(View.generateViewId());
			tick.setBackgroundColor(tickColor);
			tick.setTag(tickTag);

			tickViews[i] = tick;

			// Labels go on every tickInterval-th tick except the first and last. With 21 ticks and
			// an interval of 5, that is ticks 5, 10 and 15, labelled 25, 50 and 75. tickInterval
			// must not be 0.
			if (i % tickInterval == 0 && i > 0 && i < tickViews.length - 1) {
				TextView labelView = new TextView(getContext());
				labelView.setId(View.generateViewId());
				labelView.setText(String.valueOf(minValue + (valueStep * i)));
				labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
				labelView.setTextColor(labelColor);
				labelView.setTag(labelTag);

				// The tick's tag is replaced by its label, which is how layoutConstraints finds
				// the label to align.
				tick.setTag(labelView);

				labelViews.add(labelView);

				// INVISIBLE keeps the labelled tick's place in the chain, so spacing stays even
				// and the label shows where the tick would be.
				tick.setVisibility(INVISIBLE);
			}
		}

		addChildViews();

		layoutConstraints();

		// A sensitivity above 1 lowers the movement needed before the helper starts a drag.
		dragHelper = ViewDragHelper.create(this, 1.5F, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(@NonNull View child, int pointerId) {
				return child == valueView;
			}

			@Override
			public int getViewHorizontalDragRange(@NonNull View child) {
				return getMeasuredWidth() - child.getMeasuredWidth();
			}

			@Override
			public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
				// Returning the current top keeps the drag horizontal.
				return child.getTop();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// The bounds offset half the thumb width past each end, so the thumb's center can
				// travel from just after the title and startMargin to just before the subtitle and
				// endMargin.
				final int leftBound = getPaddingLeft() + titleView.getWidth() + startMargin
						- valueView.getWidth() / 2;

				final int rightBound = getWidth() - child.getWidth() - subtitleView.getWidth()
						- getPaddingRight() - endMargin + valueView.getWidth() / 2;

				final int newLeft = Math.min(Math.max(left, leftBound), rightBound);

                /*
                 获取value
                 */
				updateValueFromView(child);

				return newLeft;
			}

			@Override
			public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
				// Snaps the thumb onto the tick for the computed value and notifies the listener
				// with isFromMove true.
				int value = updateValueFromView(releasedChild);
				if (value != -1) {
					setValueInternal(value, true);
				}
			}
		});
	}

	private void setValueInternal(int value, boolean isFromMove) {
		// Values outside min to max are ignored entirely: the thumb stays put and the listener is
		// not called.
		if (value < minValue) {
			return;
		}

		if (value > maxValue) {
			return;
		}

		// Integer division snaps down. With min 0 and step 5, value 52 maps to tick 10 (value 50),
		// while the text still shows 52.
		int index = (value - minValue) / valueStep;
		if (index <= tickViews.length) {
			if (index == tickViews.length) {
				index--;
			}

			View tick = tickViews[index];
			ConstraintSet set = new ConstraintSet();
			set.clone(this);
			// Tying both sides of the thumb to one tick centers it there, replacing whatever
			// offset the drag left.
			set.connect(valueView.getId(), LEFT, tick.getId(), LEFT);
			set.connect(valueView.getId(), RIGHT, tick.getId(), RIGHT);

			set.applyTo(this);

			valueView.setText(String.valueOf(value));
		}

		if (progressListener != null) {
			progressListener.onValueChanged(value, isFromMove);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragHelper != null) {
			// Lets the helper take the gesture away from children once a drag of the thumb starts.
			return dragHelper.shouldInterceptTouchEvent(ev);
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragHelper != null) {
			dragHelper.processTouchEvent(event);
		}

		// Always consumes the event, so the helper receives the whole gesture, including the up
		// event that triggers onViewReleased.
		return true;
	}

	public void setProgressListener(ValueListener progressListener) {
		this.progressListener = progressListener;
	}

	//设置进度
	public void setValue(int value) {
		setValueInternal(value, false);
	}
}
