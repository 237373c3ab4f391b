package com.tormelin.common;

import android.content.Context;

/**
 * The picture-source sheet used for a new avatar: {@link #ALBUM} or {@link #CAMERA} goes to the
 * listener; the caller dismisses the dialog.
 */
public class AvatarSourceDialog extends ActionSheet {
	public static final int ALBUM = ITEM_GALLERY;
	public static final int CAMERA = ITEM_CAMERA;

	public interface Listener {
		void onSelect(int which);
	}

	public AvatarSourceDialog(Context context) {
		super(context, null);
	}

	public void setOnSelectListener(final Listener listener) {
		setOnItemClickListener(listener == null ? null : new ItemClickListener() {
			@Override
			public void onItemClick(int which) {
				listener.onSelect(which);
			}
		});
	}
}
