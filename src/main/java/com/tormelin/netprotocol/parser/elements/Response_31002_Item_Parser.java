package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * A paragraph's comments in a chapter: whether any is secret, how many there are, the newest ones
 * and the paragraph's index in the chapter. Fields in wire order.
 */
public class Response_31002_Item_Parser extends AbsProtocolParser<ProtocolData.Response_31002_Item> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_31002_Item element) {
		element.HasSecret = reader.readInt();
		element.commentCount = reader.readInt();
		element.commentData = ProtocolParserFactory.createArrayParser(ProtocolData.PCommentEntity.class).parse(reader);
		element.pIndex = reader.readInt();
	}
}
