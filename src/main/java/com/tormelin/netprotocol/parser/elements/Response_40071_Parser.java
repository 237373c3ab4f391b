package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The VIP membership page (40071): the terms to choose from and, per pay type, the privileges
 * (codes) it brings. Fields in wire order.
 */
public class Response_40071_Parser extends ResponseParser<ProtocolData.Response_40071> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40071 element) {
		element.listMoney = ProtocolParserFactory.createArrayParser(ProtocolData.MoneyItem.class).parse(reader);
		element.vipRechargeWay = ProtocolParserFactory.createParser(ProtocolData.VipRechargeWay.class).parse(reader);
	}
}
