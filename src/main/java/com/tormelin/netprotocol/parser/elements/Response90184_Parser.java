/*
 * Reads a response body made of a single BookShelfDto, decoded by the factory's parser into
 * bookShelfInfo; nothing else is read after it.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response90184_Parser extends ResponseParser<ProtocolData.Response90184>
{
    @Override
    public void parseResponse(NetReader reader, ProtocolData.Response90184 response90184) {
        response90184.bookShelfInfo = ProtocolParserFactory.createParser(ProtocolData.BookShelfDto.class).parse(reader);
    }
}
