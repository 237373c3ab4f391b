/*
 * Fills a category group from the stream. Five scalar fields are read one after another, then the
 * group's category list, which the factory's array parser for ClassifyInfoDto parses.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * A group of categories. Fields in wire order.
 */
public class TopClassifyInfoDto_Parser extends AbsProtocolParser<ProtocolData.TopClassifyInfoDto> {
	@Override
	public void parse(NetReader reader, ProtocolData.TopClassifyInfoDto element) {
		element.caption = reader.readString();
		element.captionType = reader.readInt();
		element.newBookHref = reader.readString();
		element.newBookNum = reader.readString();
		element.trackPosition = reader.readString();
		// The category list comes last on the wire, so this read must stay after trackPosition.
		element.classifyInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.ClassifyInfoDto.class).parse(reader);
	}
}
