/*
 * Fills the personal-page user: strings for the nick and images, ints for VIP level, coin counts
 * and weekly reading time, a tip string, then two flags, all in wire order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * The user of the personal page. Fields in wire order.
 */
public class Response_1204_UserInfo_Parser extends AbsProtocolParser<ProtocolData.Response_1204_UserInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_1204_UserInfo element) {
		element.nick = reader.readString();
		element.headImg = reader.readString();
		element.headFrameUrl = reader.readString();
		element.expImg = reader.readString();
		element.vipLv = reader.readInt();
		element.coinsNum = reader.readInt();
		element.freeCoinsNum = reader.readInt();
		element.tip = reader.readString();
		element.weekReadTime = reader.readInt();
		// Each flag is true only when the raw value equals 1; any other value reads as false.
		element.isShowEmailBound = reader.readBool() == 1;
		element.isShowPhoneBound = reader.readBool() == 1;
	}
}
