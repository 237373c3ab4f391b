package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * A message sent (41000): its server time and sequence number, then the auto reply, an empty
 * record when there is none (left null then).
 */
public class SendMessageResponse_Parser extends ResponseParser<ProtocolData.SendMessageResponse> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.SendMessageResponse element) {
		element.ts = reader.readString();
		element.ts2 = reader.readInt();
		ProtocolData.MsgInfo reply = ProtocolParserFactory.createParser(ProtocolData.MsgInfo.class).parse(reader);
		element.autoReplyMsg = reply != null && reply.msg != null && reply.msg.length() > 0 ? reply : null;
	}
}
