/*
 * Reads an Ad as a string id followed by two ints, the SDK type and then the ad type, in that
 * fixed order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class Ad_Parser extends AbsProtocolParser<ProtocolData.Ad>{
    @Override
    public void parse(NetReader netReader, ProtocolData.Ad element) {
        element.id = netReader.readString();
        element.adSdkType = netReader.readInt();
        element.adType = netReader.readInt();
    }
}
