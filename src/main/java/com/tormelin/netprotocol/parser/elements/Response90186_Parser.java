/*
 * Hands the entire body to the factory's single-record parser for ShelfAdInfo; this parser reads
 * nothing before or after that record.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/** The shelf's ad slot: one ShelfAdInfo record. */
public class Response90186_Parser extends ResponseParser<ProtocolData.Response90186> {
    @Override
    public void parseResponse(NetReader reader, ProtocolData.Response90186 response) {
        response.shelfAdInfo = ProtocolParserFactory.createParser(ProtocolData.ShelfAdInfo.class).parse(reader);
    }
}
