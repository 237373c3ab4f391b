package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * The first four fields share their order with AdmobAdDto (the int id fourth); this layout then
 * goes on with the two title strings, the link and award, show and watch-count ints.
 */
public class AdmobAdDto20018_Parser extends AbsProtocolParser<ProtocolData.AdmobAdDto20018> {
    @Override
    public void parse(NetReader netReader, ProtocolData.AdmobAdDto20018 element) {
        element.unitID = netReader.readString();
        element.adType = netReader.readInt();
        element.adShowType = netReader.readInt();
        element.id = netReader.readInt();
        element.titleFirstLine = netReader.readString();
        element.titleSecondLine = netReader.readString();
        element.ndactionLink = netReader.readString();
        element.awardType = netReader.readInt();
        element.showType = netReader.readInt();
        element.maxWatchNum = netReader.readInt();
        element.currentWatchNum = netReader.readInt();
    }
}
