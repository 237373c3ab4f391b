package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The kinds of error a reader can report in a paragraph (8100). Fields in wire order.
 */
public class Response_8100_Parser extends ResponseParser<ProtocolData.Response_8100> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_8100 element) {
		element.errorTypes = ProtocolParserFactory.createArrayParser(ProtocolData.ErrorType.class).parse(reader);
	}
}
