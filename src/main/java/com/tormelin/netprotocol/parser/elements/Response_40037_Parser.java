/*
 * Reads a 40037 response whose body is a single array of PositionAd entries, parsed by the array
 * parser the factory returns for that type.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_40037_Parser extends ResponseParser<ProtocolData.Response_40037> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_40037 protocol) {
    	protocol.positionAds = (ProtocolParserFactory.createArrayParser(ProtocolData.PositionAd.class)).parse(netReader);
    }
}
