package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The bonus chapters of a book (400061): how many were added and may be, the readers' rewards page
 * by page, the remark, the total reward and the rules. Fields in wire order.
 */
public class Response_400061_Parser extends ResponseParser<ProtocolData.Response_400061> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_400061 element) {
		element.addUpdateCount = reader.readInt();
		element.addUpdateLimit = reader.readInt();
		element.bookUserRewardInfo = ProtocolParserFactory.createArrayParser(ProtocolData.BookUserReward.class).parse(reader);
		element.pagination = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
		element.remark = reader.readString();
		element.rewardMoney = reader.readInt();
		element.rule = ProtocolParserFactory.createArrayParser(ProtocolData.RuleCommon.class).parse(reader);
	}
}
