/*
 * Reads a 1204 response by handing each nested object and array to a parser from
 * ProtocolParserFactory. It then reads two scalar fields before the last nested object.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_1204_Parser extends ResponseParser<ProtocolData.Response_1204> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_1204 protocol) {
        protocol.userInfo = ProtocolParserFactory.createParser(ProtocolData.Response_1204_UserInfo.class).parse(netReader);
        protocol.cardInfo = ProtocolParserFactory.createParser(ProtocolData.Response_1204_CardInfo.class).parse(netReader);
        // navigation and listNavigation are two separate arrays of the same element type, read one
        // after the other.
        protocol.navigation = (ProtocolParserFactory.createArrayParser(ProtocolData.Response_1204_Navigation.class)).parse(netReader);
        protocol.banners = (ProtocolParserFactory.createArrayParser(ProtocolData.Response_1204_Banners.class)).parse(netReader);
        protocol.listNavigation = (ProtocolParserFactory.createArrayParser(ProtocolData.Response_1204_Navigation.class)).parse(netReader);
        protocol.redPointType = netReader.readInt();
        // Only a raw value of 1 maps to true; any other value gives false.
        protocol.isNewResponse = netReader.readBool() == 1;
        protocol.welfarePackageInfo = ProtocolParserFactory.createParser(ProtocolData.WelfarePackageInfo.class).parse(netReader);
    }
}
