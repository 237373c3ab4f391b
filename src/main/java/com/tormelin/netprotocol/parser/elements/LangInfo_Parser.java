package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One language: its id and its name. Fields in wire order.
 */
public class LangInfo_Parser extends AbsProtocolParser<ProtocolData.LangInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.LangInfo element) {
		element.langId = reader.readInt();
		element.langName = reader.readString();
	}
}
