package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One pop-up: an image with its link and the time it may show. Fields in wire order.
 */
public class PopInfo_Parser extends AbsProtocolParser<ProtocolData.PopInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.PopInfo element) {
		element.id = reader.readInt();
		element.type = reader.readInt();
		element.imgSrc = reader.readString();
		element.href = reader.readString();
		element.beginTime = reader.readString();
		element.endTime = reader.readString();
	}
}
