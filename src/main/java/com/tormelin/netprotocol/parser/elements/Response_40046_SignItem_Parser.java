package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One day of the calendar: date yyyyMMdd, state (0 future, 1 and 3 past, 2 can be made up). Fields in wire order.
 */
public class Response_40046_SignItem_Parser extends AbsProtocolParser<ProtocolData.Response_40046_SignItem> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_40046_SignItem element) {
		element.date = reader.readString();
		element.stat = reader.readInt();
		element.type = reader.readInt();
		element.currentDay = reader.readBool() == 1;
		element.canLottery = reader.readBool() == 1;
	}
}
