/*
 * Reads one recommended book as flat fields: an int id, then seven strings, an isFull int, and a
 * final online-reading link string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * A book recommended at the end of a book. Fields in wire order.
 */
public class Response_40026_BookInfo_Parser extends AbsProtocolParser<ProtocolData.Response_40026_BookInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_40026_BookInfo element) {
		element.bookId = reader.readInt();
		element.bookName = reader.readString();
		element.cName = reader.readString();
		element.chapterName = reader.readString();
		element.extMsg = reader.readString();
		element.firstChapterUrl = reader.readString();
		element.imgUrl = reader.readString();
		element.introduce = reader.readString();
		// isFull is kept as the raw int rather than turned into a boolean.
		element.isFull = reader.readInt();
		element.readOnlineHref = reader.readString();
	}
}
