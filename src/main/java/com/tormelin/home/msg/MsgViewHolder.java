package com.tormelin.home.msg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The views of a MsgView: the sender's icon, the message picture and the loading animation shown
 * while the picture is not there.
 */
public class MsgViewHolder {

	/** The icon of a message. */
	public static class IconView extends AppCompatImageView {
		public IconView(Context context) {
			super(context);
		}

		public void setIcon(Drawable icon) {
			setImageDrawable(icon);
		}
	}

	public IconView icon;
	public ImageView image;
	public AnimationDrawable animation;
}
