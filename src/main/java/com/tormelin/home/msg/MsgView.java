/*
 * Binds a MsgInfo to the views in viewHolder: the message icon and image drawable are shown when
 * present, and the holder's animation starts when the message has no drawable.
 */
package com.tormelin.home.msg;

import android.content.Context;
import android.widget.LinearLayout;

import com.tormelin.changdulib.msg.model.MsgInfo;

public class MsgView extends LinearLayout
{
	MsgInfo msg;
	MsgViewHolder viewHolder;
	
	/**
	 * Expects both viewHolder and msg to be non-null; without an icon, adjustViewBounds is turned
	 * off on the image.
	 */
	public void setMsg(MsgInfo msg)
	{
		this.msg = msg;
		if(this.msg.getIcon() != null)
		{
			viewHolder.icon.setIcon(this.msg.getIcon());
			viewHolder.image.setAdjustViewBounds(true);
		}
		else
		{
			viewHolder.image.setAdjustViewBounds(false);
		}
		if(this.msg.getDrawable() != null)
		{
			viewHolder.image.setImageDrawable(this.msg.getDrawable());
		}
		else
		{
			viewHolder.animation.start();
		}
	}

	protected MsgView(Context context)
	{
		super(context);
	}
}
