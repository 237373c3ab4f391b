package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One side of the retention offer (3709): its title, base amount, extra's title and extra amount.
 * Fields in wire order.
 */
public class TicketReturn_Parser extends AbsProtocolParser<ProtocolData.TicketReturn> {
	@Override
	public void parse(NetReader reader, ProtocolData.TicketReturn element) {
		element.title = reader.readString();
		element.baseNum = reader.readString();
		element.extTitle = reader.readString();
		element.extNum = reader.readString();
	}
}
