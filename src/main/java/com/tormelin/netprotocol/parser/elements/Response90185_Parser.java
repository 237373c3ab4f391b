/*
 * Reads a response whose body is one BookShelfDto, decoded by the factory's parser and stored in
 * bookShelfInfo, the same layout as the 90184 response parser.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response90185_Parser extends ResponseParser<ProtocolData.Response90185>
{
    @Override
    public void parseResponse(NetReader reader, ProtocolData.Response90185 response90185) {
        response90185.bookShelfInfo = ProtocolParserFactory.createParser(ProtocolData.BookShelfDto.class).parse(reader);
    }
}
