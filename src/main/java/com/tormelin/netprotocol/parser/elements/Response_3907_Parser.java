/*
 * Reads a chapter's reading reward as five strings, a task id and a show flag, all flat with no
 * records or lists.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The reading reward of a chapter (3907). Fields in wire order.
 */
public class Response_3907_Parser extends ResponseParser<ProtocolData.Response_3907> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3907 element) {
		element.title = reader.readString();
		element.subTitle = reader.readString();
		element.imgUrl = reader.readString();
		element.btnName = reader.readString();
		element.ndAction = reader.readString();
		element.taskId = reader.readInt();
		// The reward shows only when readBool returns exactly 1.
		element.isShow = reader.readBool() == 1;
	}
}
