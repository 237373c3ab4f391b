/*
 * Fills one ranking filter by reading an int id, a title, a checked flag and a tracking position,
 * in this order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One filter of a ranking. Fields in wire order.
 */
public class RankingFilterDto_Parser extends AbsProtocolParser<ProtocolData.RankingFilterDto> {
	@Override
	public void parse(NetReader reader, ProtocolData.RankingFilterDto element) {
		element.id = reader.readInt();
		element.title = reader.readString();
		// The flag is true only when the raw value equals 1.
		element.isCheck = reader.readBool() == 1;
		element.trackPosition = reader.readString();
	}
}
