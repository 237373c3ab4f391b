/*
 * Fills the VIP card with four strings read in order: title, description, button name and the
 * ndAction the button triggers.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * The VIP card of the personal page. Fields in wire order.
 */
public class Response_1204_CardInfo_Parser extends AbsProtocolParser<ProtocolData.Response_1204_CardInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.Response_1204_CardInfo element) {
		// Each read takes the next string, so the order here must match the server's.
		element.title = reader.readString();
		element.desc = reader.readString();
		element.btnName = reader.readString();
		element.ndAction = reader.readString();
	}
}
