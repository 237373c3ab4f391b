/*
 * Fills one preset quantity by reading a single int; the 400101 parser gets a list of these
 * through its factory array parser.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/** A preset quantity of the gift page (400101): the quantity. */
public class ResponseNum400101_Parser extends AbsProtocolParser<ProtocolData.ResponseNum400101> {
	@Override
	public void parse(NetReader reader, ProtocolData.ResponseNum400101 element) {
		element.num = reader.readInt();
	}
}
