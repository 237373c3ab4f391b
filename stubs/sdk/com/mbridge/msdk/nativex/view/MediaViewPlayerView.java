// Stand-in for the Mintegral SDK native video player view: plays nothing (the stand-in SDK never fills).
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaViewPlayerView extends FrameLayout {
	/** The player's completion handler (obfuscated h_2): a() runs when the video ends. */
	public static class h_2 {
		protected final MediaViewPlayerView player;

		public h_2(MediaViewPlayerView player) {
			this.player = player;
		}

		public void a() {
		}
	}

	private boolean allowLoop;
	private boolean muted;

	public MediaViewPlayerView(Context context) {
		super(context);
	}

	/** allow the video to restart */
	public void l0(boolean allow) {
		allowLoop = allow;
	}

	/** mute */
	public void k0(boolean mute) {
		muted = mute;
	}

	/** is loading */
	public boolean J() {
		return false;
	}

	/** is playing */
	public boolean P() {
		return false;
	}
}
