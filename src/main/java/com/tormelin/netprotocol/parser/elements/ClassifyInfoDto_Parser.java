/*
 * Fills one category from the stream by reading four strings in this fixed order: title, image,
 * link and tracking position.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One category. Fields in wire order.
 */
public class ClassifyInfoDto_Parser extends AbsProtocolParser<ProtocolData.ClassifyInfoDto> {
	@Override
	public void parse(NetReader reader, ProtocolData.ClassifyInfoDto element) {
		// Each read consumes the next field, so swapping two lines shifts every later value.
		element.title = reader.readString();
		element.img = reader.readString();
		element.href = reader.readString();
		element.trackPosition = reader.readString();
	}
}
