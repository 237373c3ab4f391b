package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The whole-book offer of a book (40122). Fields in wire order.
 */
public class Response_40122_Parser extends ResponseParser<ProtocolData.Response_40122> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40122 element) {
		element.bookName = reader.readString();
		element.price = reader.readInt();
	}
}
