/*
 * Fills a SpecialTask from five values read in fixed order: needSeconds, specialTaskStatus, title,
 * link and totalSeconds, with ints and strings interleaved as the stream lays them out.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * 特殊活动相关
 */
public class SpecialTask_Parser extends AbsProtocolParser<ProtocolData.SpecialTask> {
    @Override
    public void parse(NetReader netReader, ProtocolData.SpecialTask protocol) {
    	protocol.needSeconds = netReader.readInt();
        protocol.specialTaskStatus = netReader.readInt();
        protocol.title = netReader.readString();
        protocol.link = netReader.readString();
        protocol.totalSeconds = netReader.readInt();
    }
}
