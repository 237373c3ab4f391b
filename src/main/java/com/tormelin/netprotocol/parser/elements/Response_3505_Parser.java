/*
 * Reads a single int, the points given for the claimed task, straight into the response with no
 * records or lists.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * A claimed task's reward (3505): the points it gave.
 */
public class Response_3505_Parser extends ResponseParser<ProtocolData.Response_3505> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3505 element) {
		element.jiFen = reader.readInt();
	}
}
