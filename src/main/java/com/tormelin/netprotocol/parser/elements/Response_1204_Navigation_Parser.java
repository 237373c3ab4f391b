/*
 * Reads one Response_1204_Navigation entry as eight fields in a fixed wire order, mixing strings,
 * ints and one 64-bit id.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_1204_Navigation_Parser implements ProtocolParser<ProtocolData.Response_1204_Navigation> {
	
	/**
	 * Allocates a fresh object and fills it through the two-argument parse, so both entry points
	 * read the same layout.
	 */
	@Override
    public ProtocolData.Response_1204_Navigation parse(NetReader netReader) {
    	ProtocolData.Response_1204_Navigation protocol = new ProtocolData.Response_1204_Navigation();
    	parse(netReader, protocol);
    	return protocol;
    }
	
	@Override
    public void parse(NetReader netReader, ProtocolData.Response_1204_Navigation protocol) {
        // Each read consumes the next value from the reader, so moving or dropping a line shifts
        // every later field.
        protocol.imgUrl = netReader.readString();
        protocol.title = netReader.readString();
        protocol.isShowRed = netReader.readInt();
        protocol.ndAction = netReader.readString();
        protocol.imgUrlBlack = netReader.readString();
        protocol.id = netReader.readInt64();
        protocol.type = netReader.readInt();
        protocol.subTitle = netReader.readString();
    }
     
}
