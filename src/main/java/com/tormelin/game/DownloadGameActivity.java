package com.tormelin.game;

/** The game download screen's contract with the download service. */
public class DownloadGameActivity {

	/** A download callback that is also told when a game (download type 13) is complete. */
	public interface GameDownloadCallback {
		void onGameDownloaded(String id);
	}
}
