package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * What the server says of a bought item: where its file is downloaded from.
 */
public class NdPurchaseData implements Serializable {
	public String itemId;
	public String downloadUrl;
}
