/*
 * Reads answer 143, whose body is one array of top-level categories built through the factory's
 * array parser for TopClassifyInfoDto.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * Categories of a channel (143). Fields in wire order.
 */
public class Response143_Parser extends ResponseParser<ProtocolData.Response143> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response143 element) {
		// This parser reads nothing after the array.
		element.classifyList = ProtocolParserFactory.createArrayParser(ProtocolData.TopClassifyInfoDto.class).parse(reader);
	}
}
