package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.List;

/**
 * The popup of actions over a text selection (note, copy, share, ...): one button per action,
 * named by its string resource, and a small arrow that points at the selection. A chosen action is
 * passed to the listener by its string resource id and the popup closes.
 */
public class ActionPopup extends PopupWindow {

	public interface ActionListener {
		void onItemSelected(@StringRes int itemId);
	}

	/** The arrow under the buttons; flipped it points up (the popup is below the selection). */
	public static class ArrowView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private boolean flipped;

		public ArrowView(Context context) {
			super(context);
			paint.setColor(0xEE333333);
		}

		public void setFlipped(boolean flipped) {
			this.flipped = flipped;
			invalidate();
		}

		public boolean isFlipped() {
			return flipped;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			path.reset();
			if (flipped) {
				path.moveTo(w / 2f, 0);
				path.lineTo(w, h);
				path.lineTo(0, h);
			} else {
				path.moveTo(0, 0);
				path.lineTo(w, 0);
				path.lineTo(w / 2f, h);
			}
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	public final ArrowView arrow;
	private final Context context;
	private final LinearLayout buttons;

	public ActionPopup(Context context) {
		super(context);
		this.context = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xEE333333);
		background.setCornerRadius(dp(4));
		buttons.setBackground(background);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		arrow = new ArrowView(context);
		root.addView(arrow, new LinearLayout.LayoutParams(dp(14), dp(8)));
		setContentView(root);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** One button per string resource id, in order; the popup height is measured from them. */
	public void setActions(List<Integer> actions, final ActionListener listener) {
		buttons.removeAllViews();
		if (actions != null) {
			for (final Integer id : actions) {
				TextView button = new TextView(context);
				button.setText(id);
				button.setTextColor(Color.WHITE);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				button.setPadding(dp(12), dp(10), dp(12), dp(10));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onItemSelected(id);
						}
					}
				});
				buttons.addView(button);
			}
		}
		View content = getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		setWidth(content.getMeasuredWidth());
		setHeight(content.getMeasuredHeight());
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
