/*
 * Reads the book behind a link as flat fields with no records or lists: an int id, then its name
 * and its online-reading link.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * A book opened from a link (8004). Fields in wire order.
 */
public class Response_8004_Book_Parser extends ResponseParser<ProtocolData.Response_8004_Book> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_8004_Book element) {
		element.bookId = reader.readInt();
		element.bookName = reader.readString();
		element.readOnlineHref = reader.readString();
	}
}
