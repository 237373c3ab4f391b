package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * Unlike AdmobAdDto, this layout places the int id between the two title strings and ends with
 * award, show and watch-count ints.
 */
public class AdmobAdDto20018_Parser extends AbsProtocolParser<ProtocolData.AdmobAdDto20018> {
    @Override
    public void parse(NetReader netReader, ProtocolData.AdmobAdDto20018 element) {
        element.unitID = netReader.readString();
        element.adType = netReader.readInt();
        element.adShowType = netReader.readInt();
        element.titleFirstLine = netReader.readString();
        // The id comes after titleFirstLine, not before it.
        element.id = netReader.readInt();
        element.titleSecondLine = netReader.readString();
        element.ndactionLink = netReader.readString();
        element.awardType = netReader.readInt();
        element.showType = netReader.readInt();
        element.maxWatchNum = netReader.readInt();
        element.currentWatchNum = netReader.readInt();
    }
}
