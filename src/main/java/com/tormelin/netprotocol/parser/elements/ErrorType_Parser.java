package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One kind of error of the report dialog. Fields in wire order.
 */
public class ErrorType_Parser extends AbsProtocolParser<ProtocolData.ErrorType> {
	@Override
	public void parse(NetReader reader, ProtocolData.ErrorType element) {
		element.id = reader.readInt();
		element.name = reader.readString();
	}
}
