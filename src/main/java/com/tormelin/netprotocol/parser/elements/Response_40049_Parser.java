/*
 * Reads the drawn prize as three ints (id, type and num, in that order) and then the reward text.
 * A swap among the ints would not be caught by their types.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The prize drawn (40049). Fields in wire order.
 */
public class Response_40049_Parser extends ResponseParser<ProtocolData.Response_40049> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40049 element) {
		element.id = reader.readInt();
		element.type = reader.readInt();
		element.num = reader.readInt();
		element.rewardStr = reader.readString();
	}
}
