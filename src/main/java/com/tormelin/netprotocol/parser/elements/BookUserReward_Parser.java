package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * A reader's reward to a book: head frame and picture, VIP flag, coins, nick name, time. Fields in wire order.
 */
public class BookUserReward_Parser extends AbsProtocolParser<ProtocolData.BookUserReward> {
	@Override
	public void parse(NetReader reader, ProtocolData.BookUserReward element) {
		element.headFrame = reader.readString();
		element.headImg = reader.readString();
		element.isVip = reader.readInt();
		element.money = reader.readInt();
		element.nick = reader.readString();
		element.rewardTime = reader.readString();
	}
}
