package com.tormelin.netprotocol.client;

import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reward ad offer as the server sends it: the ad units to try, in order.
 */
public class RewardAdBase implements Serializable {
	public ArrayList<ProtocolData.AdvertiseUnit> advertises;
	/** The ad unit ids to load directly when there are no units, comma separated. */
	public String ids;

	/** The ad unit ids; "" when there are none. */
	public String getIdsString() {
		return ids == null ? "" : ids;
	}
}
