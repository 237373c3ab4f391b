/*
 * Reads one coupon as flat fields with no record calls: an int id, two strings, three ints and
 * three strings.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One coupon. Fields in wire order.
 */
public class Response_50037_TicketItem_Parser extends AbsProtocolParser<ProtocolData.Response_50037_TicketItem> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_50037_TicketItem element) {
		element.iD = reader.readInt();
		element.name = reader.readString();
		element.desc = reader.readString();
		// money, needCharge and orderNo are ints read back to back, so a change in their order
		// would mix them up silently.
		element.money = reader.readInt();
		element.needCharge = reader.readInt();
		element.orderNo = reader.readInt();
		element.endTime = reader.readString();
		element.expireTime = reader.readString();
		element.extText = reader.readString();
	}
}
