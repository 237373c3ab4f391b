/*
 * Reads the user's coupons: a maxId int, then the coupon list through the factory array parser for
 * the ticket item type.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * Coupons of the user (50037). Fields in wire order.
 */
public class Response_50037_Parser extends ResponseParser<ProtocolData.Response_50037> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_50037 element) {
		element.maxId = reader.readInt();
		element.items = ProtocolParserFactory.createArrayParser(ProtocolData.Response_50037_TicketItem.class).parse(reader);
	}
}
