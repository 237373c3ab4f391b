/*
 * Decodes a style-82 portal item: image and title, a counted list of tag infos, an introduction, a
 * second counted list of the same element type, a link and a corner mark. It also overrides the
 * one-argument parse to construct the item directly and fill it through the two-argument parse.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import java.util.ArrayList;
import java.util.List;

public class PortalItem_Style82_Parser extends AbsProtocolParser<ProtocolData.PortalItem_Style82>
{
    @Override
    public ProtocolData.PortalItem_Style82 parse(NetReader netReader) {
        ProtocolData.PortalItem_Style82 portalItem = new ProtocolData.PortalItem_Style82();
        parse(netReader, portalItem);
        return portalItem;
    }
    
    @Override
    public void parse(NetReader reader, ProtocolData.PortalItem_Style82 portalItem_style82) {
        portalItem_style82.img = reader.readString();
        portalItem_style82.title = reader.readString();
        // Both lists use the same three-string element layout (icon, iconBlack, name) but are
        // separated by introduce in the stream, so the second count is read only after introduce.
        List<ProtocolData.SearchClassTagInfo> list = (portalItem_style82.subInfo = new ArrayList<>());
        ProtocolData.SearchClassTagInfo searchClassTagInfo = null;
        int length = reader.readInt();
        // A zero or negative count reads nothing and leaves subInfo as an empty list.
        for (int i = 0; i < length; ++i)
        {
            searchClassTagInfo = ProtocolData.getInstance().new SearchClassTagInfo();
            reader.recordBegin();
            searchClassTagInfo.icon = reader.readString();
            searchClassTagInfo.iconBlack = reader.readString();
            searchClassTagInfo.name = reader.readString();
            reader.recordEnd();
            list.add(i, searchClassTagInfo);
        }
        portalItem_style82.introduce = reader.readString();
        List<ProtocolData.SearchClassTagInfo> otherInfos = (portalItem_style82.bookOtherInfo = new ArrayList<>());
        ProtocolData.SearchClassTagInfo otherInfo = null;
        length = reader.readInt();
        for (int i = 0; i < length; ++i)
        {
            otherInfo = ProtocolData.getInstance().new SearchClassTagInfo();
            reader.recordBegin();
            otherInfo.icon = reader.readString();
            otherInfo.iconBlack = reader.readString();
            otherInfo.name = reader.readString();
            reader.recordEnd();
            otherInfos.add(i, otherInfo);
        }
        portalItem_style82.href = reader.readString();
        // The corner mark comes last and is decoded by the factory's CornerMarkDto parser.
        portalItem_style82.cornerMarkDto = ProtocolParserFactory.createParser(ProtocolData.CornerMarkDto.class).parse(reader);
    }
}
