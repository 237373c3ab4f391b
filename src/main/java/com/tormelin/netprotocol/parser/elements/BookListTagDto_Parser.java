package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * A tag of a book list (the s1 row's topics): its name and the link it opens. Fields in wire order.
 */
public class BookListTagDto_Parser extends AbsProtocolParser<ProtocolData.BookListTagDto> {
	@Override
	public void parse(NetReader reader, ProtocolData.BookListTagDto element) {
		element.tagName = reader.readString();
		element.href = reader.readString();
	}
}
