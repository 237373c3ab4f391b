/*
 * Reads answer 1016: the body is one array of splash adverts, built by the factory's array parser
 * for PandaAdvInfo and stored as advInfoList.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The splash adverts (1016). Fields in wire order.
 */
public class Response_1016_Parser extends ResponseParser<ProtocolData.Response_1016> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_1016 element) {
		element.advInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.PandaAdvInfo.class).parse(reader);
	}
}
