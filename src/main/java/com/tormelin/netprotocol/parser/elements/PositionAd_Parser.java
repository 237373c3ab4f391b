/*
 * Reads an ad placement: an int place code, the array of ads for it via the factory's Ad parser,
 * then an int release-seconds value that must be read after the array.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PositionAd_Parser extends AbsProtocolParser<ProtocolData.PositionAd>
{
    @Override
    public void parse(NetReader reader, ProtocolData.PositionAd positionAd) {
        positionAd.showPlace = reader.readInt();
        positionAd.ads = ProtocolParserFactory.createArrayParser(ProtocolData.Ad.class).parse(reader);
        positionAd.releaseSeconds = reader.readInt();
    }
}
