package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

/**
 * What the chapter list tells about buying the book's chapters, on top of the page it came from:
 * the pay type, the texts the buy dialog shows, the whole-book price and the statistics URL.
 */
public class UserSettings extends PageConfig {
	/** Pay type of a book sold whole: the reader offers the full-book purchase. */
	public static final int PAY_TYPE_FULL_BOOK = 3;

	protected int payType;
	protected String statUrl;
	protected String extraInfo;
	protected String priceInfo;
	protected String balanceInfo;
	protected int fullBookPrice;

	/** Takes the book's purchase data from a chapter list response. */
	public void setResponse(ProtocolData.GetChaptersResponse response) {
		if (response == null) {
			return;
		}
		payType = response.fullPrice > 0 ? PAY_TYPE_FULL_BOOK : 0;
		statUrl = response.fromurl;
		extraInfo = response.tips;
		priceInfo = response.buymessageformat;
		balanceInfo = response.freeTips;
		fullBookPrice = response.fullPrice;
	}

	public int getPayType() {
		return payType;
	}

	public String getStatUrl() {
		return statUrl;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public String getBalanceInfo() {
		return balanceInfo;
	}

	public int getFullBookPrice() {
		return fullBookPrice;
	}
}
