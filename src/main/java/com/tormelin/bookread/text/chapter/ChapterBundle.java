package com.tormelin.bookread.text.chapter;

import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

/**
 * What the cached buy response (20002 or 20018) of a chapter says about reading it: the coins
 * it needs and its ad-reading mode (charge link and foot links).
 */
public class ChapterBundle implements Serializable {

	public int need;
	public ProtocolData.Response_20002_AdReadMode adReadMode;
}
