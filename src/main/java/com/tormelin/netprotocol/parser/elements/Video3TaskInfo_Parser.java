/*
 * Reads a Video3TaskInfo: strings and ints for the task header, then taskItemList as an array of
 * Video3TaskDetail from the factory's array parser, then six ints and a rule string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class Video3TaskInfo_Parser extends AbsProtocolParser<ProtocolData.Video3TaskInfo> {
	
	@Override
    public void parse(NetReader netReader, ProtocolData.Video3TaskInfo protocol) {
        protocol.title = netReader.readString();
        protocol.description = netReader.readString();
        protocol.progress = netReader.readInt();
        protocol.progressAll = netReader.readInt();
        protocol.actionType = netReader.readInt();
        protocol.link = netReader.readString();
        // The detail array sits between the progress data and the balance fields, so its parser
        // must consume exactly its own elements for the six ints after it to line up.
        protocol.taskItemList = ProtocolParserFactory.createArrayParser(ProtocolData.Video3TaskDetail.class).parse(netReader);
        protocol.getCount = netReader.readInt();
        protocol.taskId = netReader.readInt();
        protocol.taskGainType = netReader.readInt();
        protocol.balanceMoney = netReader.readInt();
        protocol.balanceGift = netReader.readInt();
        protocol.balanceJiFen = netReader.readInt();
        protocol.readTaskRule = netReader.readString();
    }
}
