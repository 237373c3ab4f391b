/*
 * Reads the body of a 20002 shop-screen object: three arrays from factory parsers, a pay-source
 * string, a page-style int, a fourth array of CardInfo and a boolean flag.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * 20002新版充值商店
 */
public class Response_20002_NewShopScreen_Parser extends AbsProtocolParser<ProtocolData.Response_20002_NewShopScreen> {
    @Override
    public void parse(NetReader netReader, ProtocolData.Response_20002_NewShopScreen protocol) {
        protocol.items = (ProtocolParserFactory.createArrayParser(ProtocolData.ChargeItem_3707.class)).parse(netReader);
        protocol.chargeBonusList = (ProtocolParserFactory.createArrayParser(ProtocolData.ChargeBonus.class)).parse(netReader);
        protocol.payInfoList = (ProtocolParserFactory.createArrayParser(ProtocolData.ThirdPayInfo.class)).parse(netReader);
        protocol.paySource = netReader.readString();
        protocol.pageStyle = netReader.readInt();
        // newChargeBonusList holds CardInfo elements, not ChargeBonus, so it uses a different
        // element parser from chargeBonusList.
        protocol.newChargeBonusList = (ProtocolParserFactory.createArrayParser(ProtocolData.CardInfo.class)).parse(netReader);
        // readBool is compared with 1, so any other raw value reads as false.
        protocol.shopEntranceIsShow = netReader.readBool() == 1;
    }
}
