package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * A waiting message (41004): the message record (empty when none waits), its sender's uid, and
 * whether more messages wait.
 */
public class PollMessageResponse_Parser extends ResponseParser<ProtocolData.PollMessageResponse> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.PollMessageResponse element) {
		element.msg = ProtocolParserFactory.createParser(ProtocolData.MsgInfo.class).parse(reader);
		element.fromUid = reader.readString();
		element.hasMore = reader.readBool() == 1;
	}
}
