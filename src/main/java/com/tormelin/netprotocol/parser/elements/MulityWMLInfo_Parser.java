package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One batch purchase offer of a chapter's purchase answer (20002): what it buys, its price and
 * the link that buys it (20023).
 */
public class MulityWMLInfo_Parser extends AbsProtocolParser<ProtocolData.MulityWMLInfo> {

    @Override
    public void parse(NetReader netReader, ProtocolData.MulityWMLInfo info) {
        info.name = netReader.readString();
        info.value = netReader.readString();
        info.href = netReader.readString();
        info.coin = netReader.readInt();
        info.origin_Coin = netReader.readInt();
        info.discount = netReader.readString();
        info.isDefault = netReader.readBool() == 1;
        info.autoID = netReader.readString();
        info.chargeUrl = netReader.readString();
        info.trackPosition = netReader.readString();
    }
}
