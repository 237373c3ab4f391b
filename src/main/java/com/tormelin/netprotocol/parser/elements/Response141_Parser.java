/*
 * Reads a book list response body: two ints (skip, then skipBooks), an array of book list views
 * from the factory parser, and a trailing int next-update time span.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response141_Parser extends ResponseParser<ProtocolData.Response141>
{
    @Override
    public void parseResponse(NetReader reader, ProtocolData.Response141 response141) {
        response141.skip = reader.readInt();
        response141.skipBooks = reader.readInt();
        response141.bookList = ProtocolParserFactory.createArrayParser(ProtocolData.BookListViewDto.class).parse(reader);
        response141.nextUpdateTimeSpan = reader.readInt();
    }
}
