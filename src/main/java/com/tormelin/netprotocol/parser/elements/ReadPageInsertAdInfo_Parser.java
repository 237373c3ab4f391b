/*
 * Reads in-page insert ad settings: three int fields, a list of AdmobAdDto ads, then a DelAdInfo
 * object, with both nested parts decoded by factory parsers.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ReadPageInsertAdInfo_Parser extends AbsProtocolParser<ProtocolData.ReadPageInsertAdInfo>
{
    @Override
    public void parse(NetReader reader, ProtocolData.ReadPageInsertAdInfo readPageInsertAdInfo) {
        readPageInsertAdInfo.id = reader.readInt();
        // everyNum and chapterType are adjacent ints, so only their position in the stream tells
        // them apart.
        readPageInsertAdInfo.everyNum = reader.readInt();
        readPageInsertAdInfo.chapterType = reader.readInt();
        readPageInsertAdInfo.admobAdDList = ProtocolParserFactory.createArrayParser(ProtocolData.AdmobAdDto.class).parse(reader);
        readPageInsertAdInfo.readPageInsertDelAd = ProtocolParserFactory.createParser(ProtocolData.DelAdInfo.class).parse(reader);
    }
}
