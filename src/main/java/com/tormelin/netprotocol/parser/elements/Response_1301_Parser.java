/*
 * Reads answer 1301: the whole body is one array of LangInfo records, built by the factory's array
 * parser and stored in langInfoList; nothing else is read.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The languages the server offers (1301). Fields in wire order.
 */
public class Response_1301_Parser extends ResponseParser<ProtocolData.Response_1301> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_1301 element) {
		element.langInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.LangInfo.class).parse(reader);
	}
}
