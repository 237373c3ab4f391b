/*
 * Reads the plug-in list answer: the whole body is one array of PlugInInfo records, built by the
 * factory's array parser and stored in dataList.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The plug-in list: an array of plug-ins.
 */
public class NdPlugInData_Parser extends ResponseParser<NdPlugInData> {
	@Override
	public void parseResponse(NetReader reader, NdPlugInData element) {
		element.dataList = ProtocolParserFactory.createArrayParser(NdPlugInData.PlugInInfo.class).parse(reader);
	}
}
