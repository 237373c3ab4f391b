/*
 * Reads the sign-in lottery state: two flags, an award log string, then the prize list through the
 * factory array parser for the prize item type.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * The lottery of the sign-in page (40048). Fields in wire order.
 */
public class Response_40048_Parser extends ResponseParser<ProtocolData.Response_40048> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40048 element) {
		// Each flag is true only for a readBool result of exactly 1.
		element.canLottery = reader.readBool() == 1;
		element.lotteryed = reader.readBool() == 1;
		element.awardLog = reader.readString();
		element.items = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40048_Items.class).parse(reader);
	}
}
