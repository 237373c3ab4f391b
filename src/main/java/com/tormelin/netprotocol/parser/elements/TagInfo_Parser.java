/*
 * Reads a TagInfo, whose only field, tagName, is the next string from the reader; no other bytes
 * are consumed.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class TagInfo_Parser extends AbsProtocolParser<ProtocolData.TagInfo> {
	
	@Override
    public void parse(NetReader netReader, ProtocolData.TagInfo protocol) {
        protocol.tagName = netReader.readString();
    }
}
