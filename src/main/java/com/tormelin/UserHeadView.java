package com.tormelin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.common.data.DataCacheManager;

/**
 * A user's avatar: the head picture cut round, with the frame of a VIP (from its URL, else the
 * default frame) drawn over it, the frame larger than the head by the frame scale.
 */
public class UserHeadView extends FrameLayout {
	private final ImageView headView;
	private final ImageView frameView;
	private float frameScale = 1.0f;
	private int defaultFrameResId;

	public UserHeadView(Context context) {
		this(context, null);
	}

	public UserHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new ImageView(context);
		headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headView.setImageResource(R.drawable.default_avatar);
		addView(headView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frameView = new ImageView(context);
		frameView.setScaleType(ImageView.ScaleType.FIT_XY);
		frameView.setVisibility(GONE);
		addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The head picture; an empty URL shows the default avatar. */
	public void setHeadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			headView.setImageResource(R.drawable.default_avatar);
			return;
		}
		int size = Math.max(getWidth(), getHeight());
		DataCacheManager.getInstance().pullForImageView(url, R.drawable.default_avatar, size, size, size / 2, headView);
	}

	/** A VIP wears the frame from frameUrl (the default frame while it has none); others none. */
	public void setVip(boolean vip, String frameUrl) {
		if (vip && !TextUtils.isEmpty(frameUrl)) {
			frameView.setVisibility(VISIBLE);
			DataCacheManager.getInstance().pullForImageView(frameUrl, defaultFrameResId, frameView);
		} else if (vip && defaultFrameResId != 0) {
			frameView.setVisibility(VISIBLE);
			frameView.setImageResource(defaultFrameResId);
		} else {
			frameView.setVisibility(GONE);
		}
	}

	/** How much larger than the head the frame is drawn (1.2 = 20 % larger). */
	public void setFrameScale(float scale) {
		frameScale = scale > 0 ? scale : 1.0f;
		frameView.setScaleX(frameScale);
		frameView.setScaleY(frameScale);
		setClipChildren(frameScale <= 1.0f);
	}

	public void setDefaultFrame(int resId) {
		defaultFrameResId = resId;
	}
}
