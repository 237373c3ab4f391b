/*
 * Reads a week of the sign-in calendar from one NetReader. It reads a flag and five ints, four
 * factory-parsed lists, then the today-recommend string and type with two more lists, then ten
 * strings of links and texts. The factory parsers handle the nested items and this method reads
 * the flat fields, but both share one stream position, so the order is binding.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * The week of the daily sign-in calendar (40046). Fields in wire order.
 */
public class Response_40046_Parser extends ResponseParser<ProtocolData.Response_40046> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40046 element) {
		// isSigned is true only for a readBool result of exactly 1.
		element.isSigned = reader.readBool() == 1;
		element.signCount = reader.readInt();
		element.notSignCount = reader.readInt();
		element.canBackChance = reader.readInt();
		element.todayGiftNum = reader.readInt();
		element.weekTotalCoin = reader.readInt();
		element.signItems = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40046_SignItem.class).parse(reader);
		// The same book item type serves both this list and the today-recommend books list further
		// on.
		element.books = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40046_BookItem.class).parse(reader);
		element.banners = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40046_BannerItem.class).parse(reader);
		element.lotteryItems = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40046_LotteryItem.class).parse(reader);
		// Both recommend lists, books then subjects, follow the type, and this code reads both
		// whatever the type's value.
		element.todayRecommend = reader.readString();
		element.todayRecommendType = reader.readInt();
		element.todayRecommend_Books = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40046_BookItem.class).parse(reader);
		element.todayRecommend_Subject = ProtocolParserFactory.createArrayParser(ProtocolData.Response_40046_SubjectItem.class).parse(reader);
		element.signRuleLink = reader.readString();
		element.backRule = reader.readString();
		element.backCanGetGift = reader.readString();
		element.backCanGetExp = reader.readString();
		element.advTitle = reader.readString();
		element.advLink = reader.readString();
		element.moreTitle = reader.readString();
		element.moreLink = reader.readString();
		element.descript = reader.readString();
		element.achievementLink = reader.readString();
	}
}
