/*
 * Single process-wide holder of zone download state: started, paused, enabled, hidden, finished
 * and pending-download flags plus a kept DownloadData. Only getInstance is synchronized, and every
 * getter and setter is a plain field access. enabled starts true and every other flag starts
 * false.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadData;

public class ZoneSettings {
	
	private static ZoneSettings instance;
	private DownloadData downloadData;
	private boolean started;
	private boolean paused;
	private boolean enabled;
	private boolean hidden;
	private boolean finished;
	private boolean pendingDownload;

	private ZoneSettings(){
		started = false;
		paused = false;
		enabled = true;
		hidden = false;
		finished = false;
	}

	/**
	 * Creates the instance on the first call; the lock keeps two threads from creating two
	 * instances.
	 */
	public static synchronized ZoneSettings getInstance()
	{
		if(null == instance)
		{
			instance = new ZoneSettings();
		}
		return instance;
	}

	public DownloadData getDownloadData() {
		return downloadData;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isPaused() {
		return paused;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public boolean isFinished() {
		return finished;
	}

	public boolean isStarted() {
		return started;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setDownloadData(DownloadData downloadData) {
		this.downloadData = downloadData;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public void setStarted(boolean started) {
		this.started = started;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	

	/** True when the next paid download is to be kept (setDownloadData) rather than started. */
	public boolean isPendingDownload() {
		return pendingDownload;
	}

	public void setPendingDownload(boolean pendingDownload) {
		this.pendingDownload = pendingDownload;
	}
}
