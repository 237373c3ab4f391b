/*
 * Reads the author-gift answer into one object, in wire order. The author record and each
 * sent-gift record are read field by field between recordBegin and recordEnd, while the gift and
 * quantity arrays go through the factory's array parsers.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The gifts for a book's author (400101): the author, the reader's balances, the gifts, the preset
 * quantities and the latest gifts sent. Fields in wire order; each object is one record.
 */
public class Response400101_Parser extends ResponseParser<ProtocolData.Response400101> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response400101 element) {
		// One ProtocolData instance is fetched once and serves as the outer object for every inner
		// record created below.
		ProtocolData data = ProtocolData.getInstance();
		// ResponseAuthorInfo400101 is an inner class, so it can only be created on an outer
		// ProtocolData instance.
		element.authorInfo = data.new ResponseAuthorInfo400101();
		reader.recordBegin();
		element.authorInfo.img = reader.readString();
		element.authorInfo.nick = reader.readString();
		element.authorInfo.subTitle = reader.readString();
		element.authorInfo.tag = reader.readString();
		reader.recordEnd();
		// The coin balance sits between the author record and the gift array, while the points
		// balance is read later.
		element.coinsBalance = reader.readInt();
		element.giftList = ProtocolParserFactory.createArrayParser(ProtocolData.ResponseGift400101.class).parse(reader);
		element.numList = ProtocolParserFactory.createArrayParser(ProtocolData.ResponseNum400101.class).parse(reader);
		element.pointsBalance = reader.readInt();
		element.recordList = new ArrayList<>();
		// The count is read once; 0 or less gives an empty list and reads no records, while a
		// count of 2 reads exactly two five-field records.
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.ResponseRecord400101 record = data.new ResponseRecord400101();
			reader.recordBegin();
			record.giftIcon = reader.readString();
			record.nick = reader.readString();
			record.sentCount = reader.readInt();
			record.sentStr = reader.readString();
			record.userImg = reader.readString();
			reader.recordEnd();
			element.recordList.add(record);
		}
	}
}
