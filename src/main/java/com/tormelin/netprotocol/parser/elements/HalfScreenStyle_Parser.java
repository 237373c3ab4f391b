/*
 * Reads a half-screen style as six nested structures in sequence (button style, info list, speed
 * description, gift response, ad, status), each decoded by a ProtocolParserFactory parser; no
 * scalars are read here directly.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class HalfScreenStyle_Parser extends AbsProtocolParser<ProtocolData.HalfScreenStyle>
{
    @Override
    public void parse(NetReader reader, ProtocolData.HalfScreenStyle halfScreenStyle) {
        halfScreenStyle.halfScreenBtn = ProtocolParserFactory.createParser(ProtocolData.HalfScreenBtnStyle.class).parse(reader);
        halfScreenStyle.pandaMulityWMLInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.MulityWMLInfo.class).parse(reader);
        halfScreenStyle.speedDescription = ProtocolParserFactory.createParser(ProtocolData.SpeedDescriptionInfo.class).parse(reader);
        halfScreenStyle.chapterExclusivelyGiftResponse = ProtocolParserFactory.createParser(ProtocolData.ChapterExclusivelyGiftResponse.class).parse(reader);
        // The ad uses the AdmobAdDto20018 type rather than AdmobAdDto, so its wire layout follows
        // that type's parser.
        halfScreenStyle.admobAd = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto20018.class).parse(reader);
        halfScreenStyle.statusInfo = ProtocolParserFactory.createParser(ProtocolData.HalfScreenStatus.class).parse(reader);
    }
}
