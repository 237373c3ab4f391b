package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/** A chat message: its text (with its tags), id, type, server time and sequence number. */
public class MsgInfo_Parser extends AbsProtocolParser<ProtocolData.MsgInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.MsgInfo element) {
		element.msg = reader.readString();
		element.msgid = reader.readInt64();
		element.type = reader.readInt();
		element.ts = reader.readString();
		element.ts2 = reader.readInt();
	}
}
