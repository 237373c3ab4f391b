/*
 * Reads answer 142: a nested BookListViewDto record from the factory's parser, then the int
 * skipBooks.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * One book list again, with other books (142). Fields in wire order.
 */
public class Response142_Parser extends ResponseParser<ProtocolData.Response142> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response142 element) {
		element.bookList = ProtocolParserFactory.createParser(ProtocolData.BookListViewDto.class).parse(reader);
		// skipBooks can only be read once the whole book list has been parsed, since it follows
		// that list.
		element.skipBooks = reader.readInt();
	}
}
