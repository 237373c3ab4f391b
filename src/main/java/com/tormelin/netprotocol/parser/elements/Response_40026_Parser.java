/*
 * Reads the end-of-book page. Two lists come first, each parsed by a factory array parser for its
 * item type. Then come strings, a share flag and two ints, and the read order follows the field
 * names alphabetically.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The end-of-book page (40026): ads, recommended books, the reward / comment / gift links and the
 * ending text. Fields in wire order.
 */
public class Response_40026_Parser extends ResponseParser<ProtocolData.Response_40026> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40026 element) {
		// Ads must be consumed before books, since both lists come off the same stream.
		element.ads = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40026_AdInfo.class).parse(reader);
		element.books = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40026_BookInfo.class).parse(reader);
		element.commentAction = reader.readString();
		element.endingDesc = reader.readString();
		// firstShare is true only for a readBool result of exactly 1.
		element.firstShare = reader.readBool() == 1;
		element.giftAction = reader.readString();
		element.hint = reader.readString();
		element.rewardAction = reader.readString();
		element.style = reader.readInt();
		element.unReadNum = reader.readInt();
	}
}
