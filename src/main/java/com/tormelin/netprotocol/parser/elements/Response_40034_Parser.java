/*
 * Reads the home-screen pop-ups, a response that holds only one list, parsed by the factory's
 * array parser for PopInfo items.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * Activity pop-ups of the home screen (40034). Fields in wire order.
 */
public class Response_40034_Parser extends ResponseParser<ProtocolData.Response_40034> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40034 element) {
		element.popInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.PopInfo.class).parse(reader);
	}
}
