/*
 * Reads the coin-shop leave offer. It holds two ticket returns parsed by the factory, with a
 * remark string between them. After those come a seconds int, two strings and a type int.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The offer to a reader leaving the coin shop (3709). Fields in wire order.
 */
public class Response_3709_Parser extends ResponseParser<ProtocolData.Response_3709> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3709 element) {
		// Both ticket returns use the same parser type, so swapping these two calls would silently
		// swap left and right.
		element.leftTicketReturn = ProtocolParserFactory.createParser(ProtocolData.TicketReturn.class).parse(reader);
		element.remark = reader.readString();
		element.rightTicketReturn = ProtocolParserFactory.createParser(ProtocolData.TicketReturn.class).parse(reader);
		element.seconds = reader.readInt();
		element.subTitle = reader.readString();
		element.title = reader.readString();
		element.type = reader.readInt();
	}
}
