/*
 * Reads a bookshelf response body: an array of shelf entries via the factory, a shelfMd5 string,
 * and a sync flag.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response90183_Parser extends ResponseParser<ProtocolData.Response90183>
{
    @Override
    public void parseResponse(NetReader reader, ProtocolData.Response90183 response90183) {
        response90183.bookShelfList = ProtocolParserFactory.createArrayParser(ProtocolData.BookShelfDto.class).parse(reader);
        response90183.shelfMd5 = reader.readString();
        // The flag is true only when readBool yields exactly 1.
        response90183.isSyncShelf = reader.readBool() == 1;
    }
}
