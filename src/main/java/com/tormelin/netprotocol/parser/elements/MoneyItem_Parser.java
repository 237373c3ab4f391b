package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * A VIP term to buy: privilege codes, chosen flag, item id, price text and pay type. Fields in wire order.
 */
public class MoneyItem_Parser extends AbsProtocolParser<ProtocolData.MoneyItem> {
	@Override
	public void parse(NetReader reader, ProtocolData.MoneyItem element) {
		element.codes = ProtocolParserFactory.createArrayParser(Integer.class).parse(reader);
		element.isChoose = reader.readInt();
		element.itemId = reader.readString();
		element.money = reader.readString();
		element.type = reader.readInt();
	}
}
