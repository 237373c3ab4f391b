/*
 * Reads a 200182 response: a nested shop-screen object and third-party charge info, both from
 * factory-created parsers, then a boolean, two strings and four ints.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_200182_Parser extends ResponseParser<ProtocolData.Response_200182> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_200182 protocol) {
    	// The nested parsers consume their own bytes before this method goes on, so they must stay
    	// first for the scalar reads that follow to line up.
    	protocol.newShopScreen = ProtocolParserFactory.createParser(ProtocolData.Response_20002_NewShopScreen.class).parse(netReader);
        protocol.thirdChargeInfo = ProtocolParserFactory.createParser(ProtocolData.ThirdChargeInfo.class).parse(netReader);
        protocol.isMoneyEnough = netReader.readBool() == 1;
        protocol.lockNeedCoins = netReader.readString();
        protocol.balanceNotEnough = netReader.readString();
        protocol.money = netReader.readInt();
        protocol.giftMoney = netReader.readInt();
        protocol.need = netReader.readInt();
        protocol.userGroup = netReader.readInt();
    }
}
