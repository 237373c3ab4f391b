/*
 * Reads a 500431 response as three nested objects in fixed order, ReturnPush, SpecialTask and
 * ReadTimeTask, each filled by the parser the factory returns for its class. Reordering these
 * calls would make each parser read another object's bytes.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_500431_Parser extends ResponseParser<ProtocolData.Response_500431> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_500431 protocol) {
    	protocol.returnPush = ProtocolParserFactory.createParser(ProtocolData.ReturnPush.class).parse(netReader);
        protocol.specialTask = ProtocolParserFactory.createParser(ProtocolData.SpecialTask.class).parse(netReader);
        protocol.readTimeTask = ProtocolParserFactory.createParser(ProtocolData.ReadTimeTask.class).parse(netReader);
    }
}
