/*
 * Reads an AdmobAdDto as the unit id string and then four ints in fixed order. The first four
 * reads match the AdmobAdDto20018 layout; showStyle is the only one that differs.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class AdmobAdDto_Parser extends AbsProtocolParser<ProtocolData.AdmobAdDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.AdmobAdDto element) {
        element.unitID = netReader.readString();
        element.adType = netReader.readInt();
        element.adShowType = netReader.readInt();
        element.id = netReader.readInt();
        element.showStyle = netReader.readInt();
    }
}
