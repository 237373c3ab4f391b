package com.tormelin.home;

/**
 * A splash advert kept in the cache (see {@link SplashAdStore}).
 */
public class AdInfo {
	public String beginTime;
	public String endTime;
	/** Seconds the advert shows. */
	public int duration;
	public String href;
	public String imgSrc;
	public String imgPath;
	public long id;
	/** 1: full screen, the platform icon is hidden. */
	public int isFullScreen;
	/** Non-empty for an advert of an ad network. */
	public String splashId;
	/** How often it may show a day. */
	public int showTimes;
}
