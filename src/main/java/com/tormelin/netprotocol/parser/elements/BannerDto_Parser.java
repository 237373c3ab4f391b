/*
 * Reads one BannerDto in fixed order: five strings, an int timer, a BannerTagDto list from the
 * factory's array parser, and two trailing ints. The tag list must stay between timer and
 * isShowBar.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class BannerDto_Parser extends AbsProtocolParser<ProtocolData.BannerDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.BannerDto element) {
        element.id = netReader.readString();
        element.title = netReader.readString();
        element.subTitle = netReader.readString();
        element.img = netReader.readString();
        element.href = netReader.readString();
        element.timer = netReader.readInt();
        element.tagItems = ProtocolParserFactory.createArrayParser(ProtocolData.BannerTagDto.class).parse(netReader);
        element.isShowBar = netReader.readInt();
        element.canNotChange = netReader.readInt();
    }
}
