package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * A reader's action on a book taken (7001): the action's new count and the reader's new state.
 */
public class Response_7001_Parser extends ResponseParser<ProtocolData.Response_7001> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_7001 element) {
		element.actionNewCount = reader.readInt();
		element.actionNewStatus = reader.readInt();
	}
}
