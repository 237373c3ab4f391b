package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;

/**
 * The title bar of the screens: a back button on the left, the title, and a right button (text
 * and/or icon) or a custom right panel.
 */
public class NavigationBar extends FrameLayout {
	private ImageView leftView;
	private TextView titleView;
	private TextView rightView;
	private LinearLayout rightPanel;
	private Drawable background;

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.layout_navigation_bar, this, true);
		leftView = (ImageView) findViewById(R.id.common_back);
		titleView = (TextView) findViewById(R.id.topBarTitle);
		rightView = (TextView) findViewById(R.id.right_view);
		rightPanel = (LinearLayout) findViewById(R.id.right_view2);
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		background = getBackground();
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitleColorRes(int colorRes) {
		titleView.setTextColor(getResources().getColorStateList(colorRes));
	}

	public void setUpTitleListener(View.OnClickListener listener) {
		titleView.setOnClickListener(listener);
	}

	public void setUpLeftListener(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setUpLeftBg(int drawableRes) {
		leftView.setImageResource(drawableRes);
	}

	public void setUpLeftBg(Drawable drawable) {
		leftView.setImageDrawable(drawable);
	}

	public void setLeftVisible(boolean visible) {
		leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public boolean isLeftView(View view) {
		return view == leftView;
	}

	public boolean isUpLeftView(View view) {
		return view == leftView;
	}

	public boolean isUpRightView(View view) {
		return view == rightView;
	}

	public void setUpRightListener(View.OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}

	/** Right button from resources (0 = none): left icon, text, background, text colour. */
	public void setUpRightView(int leftDrawableRes, int textRes, int bgRes, int textColorRes, View.OnClickListener listener) {
		Context c = getContext();
		setUpRightView(leftDrawableRes == 0 ? null : c.getResources().getDrawable(leftDrawableRes),
				textRes == 0 ? "" : c.getString(textRes), bgRes == 0 ? null : c.getResources().getDrawable(bgRes),
				textColorRes, listener);
	}

	public void setUpRightView(int leftDrawableRes, int textRes, int bgRes, View.OnClickListener listener) {
		setUpRightView(leftDrawableRes, textRes, bgRes, 0, listener);
	}

	public void setUpRightView(Drawable leftDrawable, String text, Drawable bg, View.OnClickListener listener) {
		setUpRightView(leftDrawable, text, bg, 0, listener);
	}

	/** Right button: left icon, text, background, text colour resource (0 = keep), listener. */
	public void setUpRightView(Drawable leftDrawable, String text, Drawable bg, int textColorRes, View.OnClickListener listener) {
		rightView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		rightView.setText(text);
		rightView.setBackground(bg);
		if (textColorRes != 0) {
			setUpRightViewTextColorRes(textColorRes);
		}
		rightView.setOnClickListener(listener);
		rightView.setVisibility(VISIBLE);
	}

	/** Shows a custom view in place of the right button. */
	public void setUpRightPanel(View panel) {
		rightPanel.removeAllViews();
		if (panel != null) {
			if (panel.getParent() instanceof ViewGroup) {
				((ViewGroup) panel.getParent()).removeView(panel);
			}
			rightPanel.addView(panel);
		}
	}

	public void setUpRightViewBg(Drawable drawable) {
		rightView.setBackground(drawable);
	}

	public void setUpRightViewLeftComponentDrawable(Drawable drawable) {
		rightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setUpRightViewTextColor(int color) {
		rightView.setTextColor(color);
	}

	public void setUpRightViewTextColor(ColorStateList colors) {
		rightView.setTextColor(colors);
	}

	public void setUpRightViewTextColorRes(int colorRes) {
		rightView.setTextColor(getResources().getColorStateList(colorRes));
	}

	public void setUpRightSelectState(boolean selected) {
		rightView.setSelected(selected);
	}

	/** The right button's text: shown with it, hidden when empty. */
	public void setRightText(String text) {
		rightView.setText(text);
		rightView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
	}

	public void setRightVisible(boolean visible) {
		rightView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightVisibility(int visibility) {
		rightView.setVisibility(visibility);
	}

	public void setRightEnable(boolean enabled) {
		rightView.setEnabled(enabled);
	}

	/**
	 * How opaque the bar's background is (0 clear .. 1 solid); in full mode the title and
	 * buttons fade with it.
	 */
	public void setBarOpaque(float alpha, boolean fullMode) {
		alpha = Math.max(0f, Math.min(1f, alpha));
		if (background != null) {
			background.mutate().setAlpha((int) (alpha * 255));
		}
		if (fullMode) {
			titleView.setAlpha(alpha);
		}
	}

	/** Starts a bar that becomes solid as the page scrolls: clear, title hidden. */
	public void initOpaqueMode() {
		setBarOpaque(0f, true);
	}

	/** Acts as a tap on the back button (its listener runs). */
	public boolean performBackClick() {
		return leftView.performClick();
	}

	/** Back to the bar's first look: solid, title shown. */
	public void reset() {
		setBarOpaque(1f, true);
	}

	/** Lets the bar reach under a translucent status bar of the window. */
	public void apply(Window window) {
		applyImmersiveStyle();
	}

	public void applyImmersiveStyle() {
		setPadding(getPaddingLeft(), SmartBarUtils.getNavigationBarPaddingTop(getContext()), getPaddingRight(), getPaddingBottom());
	}
}
