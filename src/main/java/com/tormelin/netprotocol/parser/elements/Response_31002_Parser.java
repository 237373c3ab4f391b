package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The paragraph comments of a chapter: one item per paragraph that has any.
 */
public class Response_31002_Parser extends ResponseParser<ProtocolData.Response_31002> {
	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_31002 protocol) {
		protocol.items = (ProtocolParserFactory.createArrayParser(ProtocolData.Response_31002_Item.class)).parse(netReader);
	}
}
