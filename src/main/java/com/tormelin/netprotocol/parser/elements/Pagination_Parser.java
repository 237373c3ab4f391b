package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * The page of a paged answer: page index (1-based), number of pages, page size, number of records.
 * Fields in wire order.
 */
public class Pagination_Parser extends AbsProtocolParser<BaseNdData.Pagination> {
	@Override
	public void parse(NetReader reader, BaseNdData.Pagination element) {
		element.pageIndex = reader.readInt();
		element.pageNum = reader.readInt();
		element.pageSize = reader.readInt();
		element.recordNum = reader.readInt();
	}
}
