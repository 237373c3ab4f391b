/*
 * Reads a CardInfo in fixed order and then derives one local field. The amounts come first as ints
 * and later again as display strings, with two nested lists from the factory in between. After the
 * last read, it turns the server's remaining seconds into an absolute local end time.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class CardInfo_Parser extends AbsProtocolParser<ProtocolData.CardInfo> {
    @Override
    public void parse(NetReader netReader, ProtocolData.CardInfo element) {
        element.cardId = netReader.readInt64();
        element.title = netReader.readString();
        element.shopItemId = netReader.readInt();
        element.itemId = netReader.readString();
        element.total = netReader.readInt();
        element.totalOrgin = netReader.readInt();
        element.atOnceGetMoney = netReader.readInt();
        element.atOnceGetGift = netReader.readInt();
        element.atOnceGetGiftOrgin = netReader.readInt();
        element.extPercent = netReader.readString();
        element.finalMonthGetGift = netReader.readInt();
        element.finalMonthGetGiftOrgin = netReader.readInt();
        element.hasBuy = netReader.readBool() == 1;
        element.colorStyle = netReader.readInt();
        element.canSignDays = netReader.readInt();
        element.actLeftTime = netReader.readInt();
        element.extCardRewards = ProtocolParserFactory.createArrayParser(ProtocolData.ExtCardReward.class).parse(netReader);
        element.isTla = netReader.readBool() == 1;
        element.allItemIdList = ProtocolParserFactory.createArrayParser(ProtocolData.ChargeItemOther.class).parse(netReader);
        element.code = netReader.readInt();
        element.trackPosition = netReader.readString();
        element.price = netReader.readInt();
        element.remark = netReader.readString();
        element.totalStr = netReader.readString();
        element.totalOrginStr = netReader.readString();
        element.atOnceGetMoneyStr = netReader.readString();
        element.atOnceGetGiftStr = netReader.readString();
        element.atOnceGetGiftOrginStr = netReader.readString();
        element.finalMonthGetGiftStr = netReader.readString();
        element.finalMonthGetGiftOrginStr = netReader.readString();
        // actLeftTime is in seconds, and the 1000L factor makes the product a long before it could
        // overflow int. For example, 3600 seconds left with a clock of 1,000,000 ms gives
        // 1,000,000 + 3,600,000 = 4,600,000. The result depends on the device clock at parse time.
        element.localActEndTime = System.currentTimeMillis() + element.actLeftTime * 1000L;
    }
}
