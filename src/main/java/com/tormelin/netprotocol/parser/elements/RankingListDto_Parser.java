/*
 * Fills one ranking page from the stream: the books, the total count, then three filter arrays,
 * each array read through the factory's array parser for its element type.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * One page of a ranking with its filters. Fields in wire order.
 */
public class RankingListDto_Parser extends AbsProtocolParser<ProtocolData.RankingListDto> {
	@Override
	public void parse(NetReader reader, ProtocolData.RankingListDto element) {
		element.books = ProtocolParserFactory.createArrayParser(ProtocolData.BookInfoViewDto.class).parse(reader);
		// totalNum is its own field and is not derived from the size of books.
		element.totalNum = reader.readInt();
		// The three filter arrays share one element type, so only their order tells rank type,
		// channel type and sort apart.
		element.rankType = ProtocolParserFactory.createArrayParser(ProtocolData.RankingFilterDto.class).parse(reader);
		element.channelType = ProtocolParserFactory.createArrayParser(ProtocolData.RankingFilterDto.class).parse(reader);
		element.sortInfo = ProtocolParserFactory.createArrayParser(ProtocolData.RankingFilterDto.class).parse(reader);
	}
}
