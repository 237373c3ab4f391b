/*
 * Reads one alternative charge item: the ints id and code, the item id string, the pay type int
 * and three strings. CardInfo and ChargeItem_3707 read lists of these through the factory's array
 * parser.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class ChargeItemOther_Parser extends AbsProtocolParser<ProtocolData.ChargeItemOther> {
    @Override
    public void parse(NetReader netReader, ProtocolData.ChargeItemOther element) {
        element.id = netReader.readInt();
        element.code = netReader.readInt();
        element.itemId = netReader.readString();
        element.shopPayType = netReader.readInt();
        element.extStr = netReader.readString();
        element.percentage = netReader.readString();
        element.tipStr = netReader.readString();
    }
}
