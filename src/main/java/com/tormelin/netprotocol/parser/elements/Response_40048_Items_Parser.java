/*
 * Reads one lottery prize as an int id followed by an image string, with no record calls of its
 * own.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One prize of the lottery. Fields in wire order.
 */
public class Response_40048_Items_Parser extends AbsProtocolParser<ProtocolData.Response_40048_Items> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_40048_Items element) {
		element.lotteryId = reader.readInt();
		element.imgSrc = reader.readString();
	}
}
