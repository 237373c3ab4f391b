/*
 * Reads the body of a buy-chapters-info response as two arrays in sequence: a list of Long values,
 * then a list of ad-based chapter purchase entries.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class GetBuyChaptersInfoResponse_Parser extends ResponseParser<ProtocolData.GetBuyChaptersInfoResponse>
{
    @Override
    public void parseResponse(NetReader reader, ProtocolData.GetBuyChaptersInfoResponse getBuyChaptersInfoResponse) {
        // The Long array has to be consumed in full before the ad array begins, so the order of
        // these two reads is fixed.
        getBuyChaptersInfoResponse.items = ProtocolParserFactory.createArrayParser(Long.class).parse(reader);
        getBuyChaptersInfoResponse.adItems = ProtocolParserFactory.createArrayParser(ProtocolData.BuyChapterFromAd.class).parse(reader);
    }
}
