/*
 * Reads a ShelfAdInfo: three ints, a string, an array of AdmobAdDto entries from the factory's
 * array parser, a boolean flag and a final int, maxNum.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * 书架间隔广告
 */
public class ShelfAdInfo_Parser extends AbsProtocolParser<ProtocolData.ShelfAdInfo> {
    @Override
    public void parse(NetReader netReader, ProtocolData.ShelfAdInfo protocol) {
    	protocol.id = netReader.readInt();
        protocol.everyNum = netReader.readInt();
        protocol.positionIndex = netReader.readInt();
        protocol.delAdUrl = netReader.readString();
        protocol.admobAdList = (ProtocolParserFactory.createArrayParser(ProtocolData.AdmobAdDto.class)).parse(netReader);
        // Only a raw value of 1 sets isShowDelAd to true.
        protocol.isShowDelAd = netReader.readBool() == 1;
        protocol.maxNum = netReader.readInt();
    }
}
