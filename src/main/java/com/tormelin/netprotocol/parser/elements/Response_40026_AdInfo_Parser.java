package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * An ad of the end-of-book page: picture and the link it opens. Fields in wire order.
 */
public class Response_40026_AdInfo_Parser extends AbsProtocolParser<ProtocolData.Response_40026_AdInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_40026_AdInfo element) {
		element.imgUrl = reader.readString();
		element.jumpUrl = reader.readString();
	}
}
