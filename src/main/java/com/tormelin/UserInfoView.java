package com.tormelin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;

/**
 * The top of a personal page: avatar (with the VIP frame), nickname, introduction, and below
 * them either the owner's asset line (own page) or the follow and message buttons (someone
 * else's page).
 */
public class UserInfoView extends LinearLayout {
	private final UserHeadView avatarView;
	private final TextView nickView;
	private final TextView introView;
	private final TextView assetView;
	private final LinearLayout buttonPanel;
	private final TextView followView;
	private final TextView messageView;

	public UserInfoView(Context context) {
		this(context, null);
	}

	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int avatarSize = AppHelper.convertDipToPx(64.0F);
		avatarView = new UserHeadView(context);
		addView(avatarView, new LayoutParams(avatarSize, avatarSize));
		nickView = addText(context);
		introView = addText(context);
		assetView = addText(context);
		assetView.setVisibility(GONE);
		buttonPanel = new LinearLayout(context);
		buttonPanel.setOrientation(HORIZONTAL);
		buttonPanel.setGravity(Gravity.CENTER);
		buttonPanel.setVisibility(GONE);
		addView(buttonPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		followView = addButton(context, R.string.user_info_follow);
		messageView = addButton(context, R.string.user_info_message);
	}

	private TextView addText(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private TextView addButton(Context context, int textRes) {
		TextView view = new TextView(context);
		view.setText(textRes);
		view.setGravity(Gravity.CENTER);
		int pad = AppHelper.convertDipToPx(8.0F);
		view.setPadding(pad * 2, pad, pad * 2, pad);
		buttonPanel.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/** Avatar, VIP frame, nickname and introduction of the page's owner. */
	public void setUserInfo(ProtocolData.UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		avatarView.setHeadUrl(userInfo.headImg);
		avatarView.setVip(userInfo.isVip == 1, userInfo.headFrameUrl);
		nickView.setText(userInfo.nick);
		introView.setText(userInfo.introduction);
		introView.setVisibility(TextUtils.isEmpty(userInfo.introduction) ? GONE : VISIBLE);
	}

	/**
	 * On the owner's own page the asset line shows (when there is one) and the follow/message
	 * buttons hide; on another user's page it is the other way round.
	 */
	public void setUserItemInfo(String assetItems, boolean isMyself) {
		assetView.setText(assetItems);
		assetView.setVisibility(isMyself && !TextUtils.isEmpty(assetItems) ? VISIBLE : GONE);
		buttonPanel.setVisibility(isMyself ? GONE : VISIBLE);
	}

	public void setAvatarClick(View.OnClickListener listener) {
		avatarView.setOnClickListener(listener);
	}

	/** Listeners of the follow button and of the message button. */
	public void setOnClick(View.OnClickListener followListener, View.OnClickListener messageListener) {
		followView.setOnClickListener(followListener);
		messageView.setOnClickListener(messageListener);
	}

	/** "Following" while the viewer follows this user, else "Follow". */
	public void setFollowText(boolean following) {
		followView.setText(following ? R.string.user_info_following : R.string.user_info_follow);
		followView.setSelected(following);
	}
}
