/*
 * Reads the local push reminder body in order: an int id, the title, content and link strings,
 * then an int interval; each read consumes the next field.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The reminder the local push shows. Fields in wire order.
 */
public class PushMessageResponse_Parser extends ResponseParser<ProtocolData.PushMessageResponse> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.PushMessageResponse element) {
		element.iD = reader.readInt();
		element.title = reader.readString();
		element.content = reader.readString();
		element.url = reader.readString();
		element.timeInterval = reader.readInt();
	}
}
