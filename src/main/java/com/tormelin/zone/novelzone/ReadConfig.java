package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The read configuration of an online book that the chapter buyer works with: whether the
 * reader subscribed to automatic purchase, the charge mode, the payment id and the base URL the
 * chapter files are downloaded from (the VIP one for VIP readers).
 */
public class ReadConfig extends UserSettings {
	protected boolean subscribed;
	protected int chargeMode;
	protected String paymentId;
	protected String downloadBaseUrl;

	/** Takes the list response; vip picks the VIP base URL when the list has one. */
	public void setResponse(ProtocolData.GetChaptersResponse response, boolean vip) {
		super.setResponse(response);
		if (response == null) {
			return;
		}
		paymentId = response.bookLicense;
		chargeMode = getPayType();
		downloadBaseUrl = vip && response.vipBaseUrl != null && response.vipBaseUrl.length() > 0
				? response.vipBaseUrl : response.normalBaseUrl;
		if (downloadBaseUrl == null) {
			downloadBaseUrl = "";
		}
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public int getChargeMode() {
		return chargeMode;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getDownloadBaseUrl() {
		return downloadBaseUrl == null ? "" : downloadBaseUrl;
	}
}
