package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * A comment on a paragraph: secret or not, its chapter, its text, the paragraph's index and when
 * it was written (milliseconds). Fields in wire order.
 */
public class PCommentEntity_Parser extends AbsProtocolParser<ProtocolData.PCommentEntity> {
	@Override
	public void parse(NetReader reader, ProtocolData.PCommentEntity element) {
		element.IsSecret = reader.readInt();
		element.ChapterId = reader.readString();
		element.Content = reader.readString();
		element.PIndex = reader.readInt();
		element.CreateTime = reader.readInt64();
	}
}
