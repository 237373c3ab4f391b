package com.tormelin.mvp.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.zone.personal.adapter.MyCommentFirstAdapter;

/**
 * The comment list of a personal page. Rows are those of the "my comments" list; every comment is
 * by the page's owner, so the owner's VIP state and head frame (from the page data) win over the
 * values each entry carries.
 */
public class PersonCommentAdapter extends MyCommentFirstAdapter {
	private boolean vipStateSet;
	private boolean vip;
	private String headFrameUrl;

	public PersonCommentAdapter(Context context) {
		super(context);
	}

	public void setVipState(boolean vip, String headFrameUrl) {
		this.vipStateSet = true;
		this.vip = vip;
		this.headFrameUrl = headFrameUrl;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (vipStateSet && view != null) {
			View head = view.findViewById(R.id.user_img);
			if (head instanceof UserHeadView) {
				((UserHeadView) head).setVip(vip, headFrameUrl);
			}
		}
		return view;
	}
}
