package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Deferred deep link of a new install (1202). Fields in wire order.
 */
public class Response_1202_Parser extends ResponseParser<ProtocolData.Response_1202> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_1202 element) {
		element.defaultNdaction = reader.readString();
	}
}
