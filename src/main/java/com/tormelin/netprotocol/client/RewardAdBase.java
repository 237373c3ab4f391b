package com.tormelin.netprotocol.client;

import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reward ad offer as the server sends it: the ad units to try, in order.
 */
public class RewardAdBase implements Serializable {
	public ArrayList<ProtocolData.AdvertiseUnit> advertises;
}
