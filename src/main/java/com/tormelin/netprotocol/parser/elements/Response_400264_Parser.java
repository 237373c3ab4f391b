/*
 * Reads a 400264 response: one CardInfo object through its factory parser, then the pay-source
 * string, which must come after the card's bytes.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_400264_Parser extends ResponseParser<ProtocolData.Response_400264> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_400264 protocol) {
    	protocol.card = ProtocolParserFactory.createParser(ProtocolData.CardInfo.class).parse(netReader);
        protocol.paySource = netReader.readString();
    }
}
