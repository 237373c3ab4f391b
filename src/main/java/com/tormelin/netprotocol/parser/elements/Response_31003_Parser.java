/*
 * Fills a 31003 response by handing the shared reader to two factory-made parsers: first an array
 * parser for comment entities, then a single parser for the pagination block.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * A page of one paragraph's comments, newest first, then the page.
 */
public class Response_31003_Parser extends ResponseParser<ProtocolData.Response_31003> {
	@Override
	public void parseResponse(NetReader netReader, ProtocolData.Response_31003 protocol) {
		// The comment list must be consumed before the pagination because both parsers read from
		// the same stream position.
		protocol.commentData = (ProtocolParserFactory.createArrayParser(ProtocolData.PCommentEntity.class)).parse(netReader);
		protocol.pageInfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(netReader);
	}
}
