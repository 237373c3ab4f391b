/*
 * Reads answer 144: the whole body is one RankingListDto record, obtained from the factory's
 * parser for that class and stored as rankingInfo; nothing else is read.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * Ranking of a channel (144). Fields in wire order.
 */
public class Response144_Parser extends ResponseParser<ProtocolData.Response144> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response144 element) {
		element.rankingInfo = ProtocolParserFactory.createParser(ProtocolData.RankingListDto.class).parse(reader);
	}
}
