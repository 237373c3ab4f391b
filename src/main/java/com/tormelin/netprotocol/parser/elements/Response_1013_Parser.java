/*
 * Reads a 1013 response into a Response_1013: two strings and an int, then a count-prefixed list
 * of PandaChapterInfo entries. Each entry is read field by field between recordBegin and
 * recordEnd, and its corner-mark object comes from the parser the factory returns for
 * CornerMarkDto.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

public class Response_1013_Parser extends ResponseParser<ProtocolData.Response_1013> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_1013 protocol) {
    	protocol.actionID = netReader.readString();
    	protocol.applicationID = netReader.readString();
    	protocol.nextUpdateTimeSpan = netReader.readInt();
    	// The list is created before the count is read, so a count of zero or below leaves it
    	// empty rather than null.
    	protocol.pandaChapterInfoList = new ArrayList<ProtocolData.PandaChapterInfo>();
        final int pandaChapterInfoListSize = netReader.readInt();
        for(int i = 0; i < pandaChapterInfoListSize; i++){
        	// The instance-qualified new needs an enclosing ProtocolData object, which
        	// getInstance() supplies.
        	ProtocolData.PandaChapterInfo protocolData = ProtocolData.getInstance().new PandaChapterInfo();
        	netReader.recordBegin();
            protocolData.bookID = netReader.readString();
            protocolData.lastChapterID = netReader.readString();
            protocolData.lastChapterName = netReader.readString();
            protocolData.bookName = netReader.readString();
            protocolData.href = netReader.readString();
            protocolData.isFull = netReader.readString();
            protocolData.lastUpdateTime = netReader.readString();
            protocolData.chapterNum = netReader.readString();
            protocolData.cornerMarkDto = ProtocolParserFactory.createParser(ProtocolData.CornerMarkDto.class).parse(netReader);
            netReader.recordEnd();
        	// i always equals the list's current size here, so add(i, ...) appends in read order.
        	protocol.pandaChapterInfoList.add(i,protocolData);
        }
    }
}
