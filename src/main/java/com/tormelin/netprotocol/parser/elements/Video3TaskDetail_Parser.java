/*
 * Reads one Video3TaskDetail: an id, two flags where only a raw 1 means true, then three ints for
 * needValue, getJiFen and taskGainType, in that wire order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class Video3TaskDetail_Parser extends AbsProtocolParser<ProtocolData.Video3TaskDetail> {
	
	@Override
    public void parse(NetReader netReader, ProtocolData.Video3TaskDetail protocol) {
		protocol.id = netReader.readInt();
        protocol.hasFinished = netReader.readBool() == 1;
        protocol.hasGetReward = netReader.readBool() == 1;
        protocol.needValue = netReader.readInt();
        protocol.getJiFen = netReader.readInt();
        protocol.taskGainType = netReader.readInt();
    }
}
