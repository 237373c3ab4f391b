/*
 * Reads a 3707 charge response. Most members go through ProtocolParserFactory parsers, but
 * msgInfos is parsed inline. It is an int count followed by that many BundleMsgInfo records, each
 * a string and a boolean bracketed by recordBegin and recordEnd. A final boolean follows the list,
 * so the loop must consume exactly the counted records.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * 3707充值
 */
public class Response_3707_Parser extends ResponseParser<ProtocolData.Response_3707> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_3707 protocol) {
    	protocol.items = (ProtocolParserFactory.createArrayParser(ProtocolData.ChargeItem_3707.class)).parse(netReader);
        // remainingTime is read as a 64-bit value, unlike the int fields elsewhere in this
        // response.
        protocol.remainingTime = netReader.readInt64();
        protocol.chargeBonusList = (ProtocolParserFactory.createArrayParser(ProtocolData.ChargeBonus.class)).parse(netReader);
        protocol.payInfoList = (ProtocolParserFactory.createArrayParser(ProtocolData.ThirdPayInfo.class)).parse(netReader);
        protocol.couponNumRemark = netReader.readString();
        protocol.hasCoupon = netReader.readBool() == 1;
        protocol.paySource = netReader.readString();
        protocol.thirdChargeInfo = ProtocolParserFactory.createParser(ProtocolData.ThirdChargeInfo.class).parse(netReader);
        protocol.accountInfo = ProtocolParserFactory.createParser(ProtocolData.AccountInfo.class).parse(netReader);
        protocol.newChargeBonusList = (ProtocolParserFactory.createArrayParser(ProtocolData.CardInfo.class)).parse(netReader);
        // The list is created before the count is read, so a count of zero or less yields an empty
        // list.
        protocol.msgInfos = new ArrayList<ProtocolData.BundleMsgInfo>();
        final int msgInfosSize = netReader.readInt();
        for(int i = 0; i < msgInfosSize; i++){
        	ProtocolData.BundleMsgInfo protocolData = ProtocolData.getInstance().new BundleMsgInfo();
        	netReader.recordBegin();
            protocolData.content = netReader.readString();
            // Only a raw 1 becomes true.
            protocolData.showIcon = netReader.readBool() == 1;
            netReader.recordEnd();
        	// i always equals the current size, so this appends in read order.
        	protocol.msgInfos.add(i,protocolData);
        }
        protocol.isNewResponse = netReader.readBool() == 1;
    }
}
