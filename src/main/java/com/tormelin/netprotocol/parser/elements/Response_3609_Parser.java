package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * My rebates (3609): the amounts received, the cash-out link and whether it shows, one page of
 * orders (each a line of text), the page, the amount pending and the balance. Fields in wire order.
 */
public class Response_3609_Parser extends ResponseParser<ProtocolData.Response_3609> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3609 element) {
		element.entryAmount = reader.readInt();
		element.goGetCashUrl = reader.readString();
		element.isShowCash = reader.readBool() == 1;
		element.orderInfos = ProtocolParserFactory.createArrayParser(String.class).parse(reader);
		element.pageinfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
		element.pendingEntryAmount = reader.readInt();
		element.rebateBalance = reader.readInt();
	}
}
