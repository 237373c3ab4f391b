/*
 * Fills one plug-in record with three strings read in order: name, size and package address; the
 * size stays text and is not parsed as a number.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One plug-in: name, size, package address.
 */
public class PlugInInfo_Parser extends AbsProtocolParser<NdPlugInData.PlugInInfo> {
	@Override
	public void parse(NetReader reader, NdPlugInData.PlugInInfo element) {
		element.name = reader.readString();
		element.size = reader.readString();
		element.url = reader.readString();
	}
}
