/*
 * Reads one charge item in the sender's fixed order. It mixes ints, one float price, one 64-bit
 * coupon id, bools, strings and a nested ChargeItemOther list, then derives a local end time from
 * the remaining seconds. Each read consumes the bytes the next starts after, so any read whose
 * type or place differs from the sender's shifts all later fields.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ChargeItem_3707_Parser extends AbsProtocolParser<ProtocolData.ChargeItem_3707> {
    @Override
    public void parse(NetReader netReader, ProtocolData.ChargeItem_3707 element) {
        element.id = netReader.readInt();
        element.title = netReader.readString();
        element.detail = netReader.readString();
        element.remark = netReader.readString();
        element.tipStr = netReader.readString();
        element.extStr = netReader.readString();
        element.shopItemId = netReader.readInt();
        element.itemId = netReader.readString();
        element.shopItemType = netReader.readInt();
        element.tipColor = netReader.readString();
        // price is the only float read, while priceMoney further on is an int.
        element.price = netReader.readFloat();
        element.isDefault = netReader.readBool() == 1;
        element.shopPayType = netReader.readInt();
        element.canUseCoupon = netReader.readBool() == 1;
        element.isFirstCharge = netReader.readBool() == 1;
        element.firstChargeMultiple = netReader.readString();
        element.sumCoin = netReader.readInt();
        element.priceMoney = netReader.readInt();
        element.allItemIdList = ProtocolParserFactory.createArrayParser(ProtocolData.ChargeItemOther.class).parse(netReader);
        element.percentage = netReader.readString();
        element.code = netReader.readInt();
        element.couponRemark = netReader.readString();
        element.couponId = netReader.readInt64();
        element.couponExtIcon = netReader.readString();
        element.extIcon = netReader.readString();
        element.trackPosition = netReader.readString();
        element.couponExtBlackIcon = netReader.readString();
        element.extBlackIcon = netReader.readString();
        element.chargeItemTag = netReader.readString();
        element.isBanned = netReader.readInt();
        element.actLeftTime = netReader.readInt();
        // This works as in CardInfo: 120 seconds left, read at clock T ms, gives T + 120,000. The
        // 1000L factor makes the product a long before it can overflow.
        element.localActEndTime = System.currentTimeMillis() + element.actLeftTime * 1000L;
    }
}
