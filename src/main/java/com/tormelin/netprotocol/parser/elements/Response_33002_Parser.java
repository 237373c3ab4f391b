/*
 * Reads the free books of a VIP task: a count, that many book records, then the config id and the
 * rule text. The id and rule sit after the list, outside any record.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The VIP task's free books (33002). Fields in wire order; each book is one record.
 */
public class Response_33002_Parser extends ResponseParser<ProtocolData.Response_33002> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_33002 element) {
		element.books = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.Response_33002_Book book = ProtocolData.getInstance().new Response_33002_Book();
			reader.recordBegin();
			book.bookId = reader.readInt();
			book.bookName = reader.readString();
			// Only a readBool result of exactly 1 marks the book as receivable.
			book.canReceive = reader.readBool() == 1;
			book.readOnlineUrl = reader.readString();
			reader.recordEnd();
			element.books.add(book);
		}
		element.cfgId = reader.readInt();
		element.rule = reader.readString();
	}
}
